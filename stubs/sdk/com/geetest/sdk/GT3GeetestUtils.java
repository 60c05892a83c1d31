// Stand-in for the GeeTest captcha SDK's com.geetest.sdk.GT3GeetestUtils (custom flow). The captcha service and its
// dialog can't be had, so this plain stand-in lets the flow run on to the app's server: starting the flow asks the
// app for the API1 parameters (onButtonClick); getGeetest() then answers as a solved captcha for the challenge those
// parameters hold (onDialogResult with geetest_challenge, geetest_validate = MD5 of the challenge, geetest_seccode =
// validate + "|jordan"), or onFailed when they hold no challenge. No dialog is shown. Answers come on the main thread.
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class GT3GeetestUtils {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.getListener().onButtonClick();
            }
        });
    }

    public void getGeetest() {
        final GT3Listener listener = config.getListener();
        JSONObject api1 = config.getApi1Json();
        final String challenge = api1 == null ? "" : api1.optString("challenge");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (challenge.isEmpty()) {
                    listener.onFailed(new GT3ErrorBean("-1", "no challenge in the API1 parameters"));
                    return;
                }
                listener.onDialogReady("0");
                try {
                    String validate = md5(challenge);
                    JSONObject result = new JSONObject();
                    result.put("geetest_challenge", challenge);
                    result.put("geetest_validate", validate);
                    result.put("geetest_seccode", validate + "|jordan");
                    listener.onDialogResult(result.toString());
                } catch (JSONException e) {
                    listener.onFailed(new GT3ErrorBean("-1", e.toString()));
                }
            }
        });
    }

    /** No dialog is shown, so there is none to close. */
    public void dismissGeetestDialog() {
    }

    /** No dialog is shown, so there is none to mark as passed. */
    public void showSuccessDialog() {
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
