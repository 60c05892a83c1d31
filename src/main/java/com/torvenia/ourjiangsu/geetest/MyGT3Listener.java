/*
 * Supplies a concrete GT3Listener whose every callback is empty, so a call such as RequestAPI2's
 * onSuccess has no effect unless a subclass overrides it.
 */
package com.torvenia.ourjiangsu.geetest;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;

public class MyGT3Listener extends GT3Listener {
    @Override public void onDialogReady(String duration) {

    }

    @Override public void onDialogResult(String result) {

    }

    @Override public void onStatistics(String result) {

    }

    /**
     * RequestAPI2 calls this with the server message after its SMS request returns any code other
     * than -1.
     */
    @Override public void onSuccess(String result) {

    }

    @Override public void onFailed(GT3ErrorBean errorBean) {

    }

    @Override public void onApi2Result(String result) {

    }

    @Override public void onButtonClick() {

    }

    @Override public void onClosed(int num) {

    }

    @Override
    public void onApi1Result(String result) {
    }
}
