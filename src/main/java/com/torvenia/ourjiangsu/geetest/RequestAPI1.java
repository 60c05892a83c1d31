/*
 * Fetches the first-stage verification parameters from the server through MeBiz and passes them to
 * the GeeTest SDK, which then starts its challenge. The context, SDK helper and config bean come
 * in through the constructor and are shared with the asynchronous callback.
 */
package com.torvenia.ourjiangsu.geetest;

import android.content.Context;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListener;
import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAPI1 {
    private GT3GeetestUtils gt3GeetestUtils;
    private GT3ConfigBean gt3ConfigBean;
    private Context context;

    public RequestAPI1(Context context, GT3GeetestUtils gt3GeetestUtils, GT3ConfigBean gt3ConfigBean) {
        this.gt3GeetestUtils = gt3GeetestUtils;
        this.gt3ConfigBean = gt3ConfigBean;
        this.context = context;
    }



    /**
     * Sends one asynchronous request, and the outcome is handled in onResult. A code of 200 means
     * the body string in tag is parsed as JSON.
     */
    public void getParam() {
        MeBiz.getInstance().getGeetest(context, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String tag, String msg) {
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(tag);
                        // The JSON is stored on the config bean before getGeetest is called, so
                        // the SDK can read it when it starts. If the body fails to parse, the
                        // stack trace is printed and nothing else happens.
                        gt3ConfigBean.setApi1Json(jsonObject);
                        gt3GeetestUtils.getGeetest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any code other than 200 closes the verification dialog and shows a short
                    // network-error toast.
                    gt3GeetestUtils.dismissGeetestDialog();
                    Toast.makeText(context, context.getString(R.string.net_broken), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
