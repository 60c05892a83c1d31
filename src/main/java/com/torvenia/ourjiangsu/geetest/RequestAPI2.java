/*
 * Sends the second-stage request that asks the server for an SMS code. It passes the phone number,
 * the type value, the first-stage JSON kept on the config bean and the SDK result string. It
 * therefore relies on RequestAPI1 having stored that JSON first.
 */
package com.torvenia.ourjiangsu.geetest;

import android.content.Context;
import android.text.TextUtils;

import com.android.devlib.listener.OnHttpRequestListener;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;

import org.json.JSONObject;

public class RequestAPI2 {
    private String phone;
    private int type;
    private Context context;
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private MyGT3Listener myGT3Listener;

    public RequestAPI2(MyGT3Listener myGT3Listener, Context context, String phone, int type, GT3ConfigBean gt3ConfigBean, GT3GeetestUtils gt3GeetestUtils) {
        this.context = context;
        this.phone = phone;
        this.type = type;
        this.gt3GeetestUtils = gt3GeetestUtils;
        this.gt3ConfigBean = gt3ConfigBean;
        this.myGT3Listener = myGT3Listener;
    }


    /**
     * Only strings[0] is read. If it is null or empty, nothing is sent, and a call with no
     * arguments throws ArrayIndexOutOfBoundsException.
     */
    public void getSms(final String... strings) {
        if (!TextUtils.isEmpty(strings[0])) {

            JSONObject api1Json = gt3ConfigBean.getApi1Json();
            MeBiz.getInstance().obtainGeetestCode(context, type, phone, api1Json, strings[0], new OnHttpRequestListener<String>() {
                @Override
                public void onResult(int code, String tag, String msg) {
                    // The success dialog is shown for every result code, and the listener gets the
                    // message unless the code is -1.
                    gt3GeetestUtils.showSuccessDialog();
                    if (code != -1) {
                        myGT3Listener.onSuccess(msg);
                    }
                }
            });

        }
    }


}
