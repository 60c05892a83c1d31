// Stand-in for the GeeTest captcha SDK's com.geetest.sdk.GT3Listener: the steps of a custom captcha flow, told to the app.
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onDialogReady(String duration) {
    }

    public abstract void onDialogResult(String result);

    public abstract void onStatistics(String result);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public void onApi1Result(String result) {
    }

    public void onApi2Result(String result) {
    }

    public abstract void onButtonClick();

    public abstract void onClosed(int num);
}
