/*
 * Dispatches requests that page JavaScript sends as a JSON string with operationType,
 * callbackFuncName and params. It either answers through loadUrl script calls or opens app
 * screens. "login" and "getUser" report the current user to loginCallback, "showPic" and
 * "goToArticle" start image, article or live-video activities, and "getLoaction" passes the stored
 * city to a named callback. Any exception thrown while parsing or handling falls to a second path
 * that reads the whole string as a page height and resizes the web view. Script calls are posted
 * to the web view so that loadUrl runs on the UI thread.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.ourjiangsu.activity.comment.FullImageActivity;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.activity.live.LiveVideoActivity;
import com.torvenia.ourjiangsu.activity.me.LoginActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.views.X5WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用方法
 */

@Instrumented
public class JsUtils {
    public static boolean flag;

    /**
     * js调用android
     **/

    public static void jsBridge(final Context context, String params, final X5WebView webView) {
        try {
            // If params is not a JSON object this throws, and control jumps to the height fallback
            // below.
            JSONObject jsonObject = new JSONObject(params);
            String operationType = JsonUtils.validStringIsNull(jsonObject, "operationType");
            final String callbackFuncName = JsonUtils.validStringIsNull(jsonObject, "callbackFuncName");
            final String param = JsonUtils.validStringIsNull(jsonObject, "params");
            if (operationType.trim().equals("login")) {
                // With no user logged in, the login screen opens instead and no callback reaches
                // the page.
                if (MyApplication.userBean != null) {
                    JSONObject json = null;
                    json = new JSONObject();
                    try {
                        json.put("uid", MyApplication.userBean.uid);
                        json.put("uname", MyApplication.userBean.username);
                        json.put("uAvatar", MyApplication.userBean.head_pic);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    final String information = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // JSONObject.quote wraps the serialized user as a JavaScript string
                            // literal, so loginCallback receives text to parse, not an object.
                            webView.loadUrl("javascript:loginCallback(" + JSONObject.quote(information) + ")");
                        }
                    });
                    // 具体调用哪个函数还得需要考虑需不需要参数, 一个参数, 还是两个参数
                    // 一个参数javascript:callJS(json)， 两个参数javascript:callJS(content,json)
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }


            } else if (operationType.trim().equals("getUser")) {
                JSONObject json = null;
                json = new JSONObject();
                try {
                    // Unlike login, getUser always answers, sending "0" for uid, uname and uAvatar
                    // when no user is logged in.
                    json.put("uid", MyApplication.userBean == null ? "0" : MyApplication.userBean.uid);
                    json.put("uname", MyApplication.userBean == null ? "0" : MyApplication.userBean.username);
                    json.put("uAvatar", MyApplication.userBean == null ? "0" : MyApplication.userBean.head_pic);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                final String information = json instanceof JSONObject ? JSONObjectInstrumentation.toString(json) : json.toString();
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:loginCallback(" + JSONObject.quote(information) + ")");
                    }
                });
                // 具体调用哪个函数还得需要考虑需不需要参数, 一个参数, 还是两个参数
                // 一个参数javascript:callJS(json)， 两个参数javascript:callJS(content,json)

            } else if ("showPic".equals(operationType.trim())) {
                // Title is null here, so FullImageActivity gets only the url.
                showPic(context, param, null);
            } else if ("goToArticle".equals(operationType.trim())) {
                if (JsonUtils.checkStringIsNull(param)) {
                    JSONObject jsonContent = new JSONObject(param);
                    int type = JsonUtils.validIntIsNull(jsonContent, "type");
                    String globalid = JsonUtils.validStringIsNull(jsonContent, "globalid");
                    String shareUrl = JsonUtils.validStringIsNull(jsonContent, "shareUrl");
                    String Photo = JsonUtils.validStringIsNull(jsonContent, "Photo");
                    Intent intent = new Intent();
                    // Only type 1 (article) and type 6 (live) set a target; any other type leaves
                    // the component null and nothing starts. For
                    // {"type":6,"globalid":"42","Photo":"p.jpg"} the live screen opens with id 42
                    // and image p.jpg.
                    switch (type) {
                        case 1://文章
                            intent.setClass(context, NewDetailActivity.class);
                            intent.putExtra("id", globalid).putExtra(NewDetailActivity.NEWS_URL, shareUrl);
                            break;

                        case 6://直播
                            intent.setClass(context,LiveVideoActivity.class);
                            intent.putExtra("id", globalid).putExtra("image", Photo);
                            break;

                    }
                    if (intent.getComponent() != null) {
                        context.startActivity(intent);
                    }
                }
            } else if ("getLoaction".equals(operationType.trim())) {
                // The name is spliced into script text, so it must look like an identifier or
                // dotted path such as app.onCity; anything else, including null, drops the request
                // silently.
                if (callbackFuncName == null || !callbackFuncName.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                    return;
                }

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callbackFuncName + "(" + "'" + MyApplication.localCity + "')");
                    }
                });

            }
        } catch (Exception e) {
            // 非JSON内容时按网页高度处理
            try {
                // Reached for any failure above, including exceptions raised inside a handled
                // operation; JSON text fails parseFloat and is then ignored silently.
                final float height = Float.parseFloat(params);
                if (height > 0) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Width is the screen width in pixels, and height is the page height
                            // scaled by density plus 25 dp; for example, 300 at density 2.0 gives
                            // 600 px plus dip2px(context, 25).
                            webView.setLayoutParams(new LinearLayout.LayoutParams(context
                                    .getResources().getDisplayMetrics().widthPixels,(int)((height*
                                    context.getResources().getDisplayMetrics().density))+
                                    com.android.devlib.util.Utils.dip2px(context,25)));
                        }
                    });


                }
            } catch (Exception e1) {

            }

            // The caught exception is printed even when the height fallback succeeded.
            e.printStackTrace();
        }
    }

    /**
     * Throws JSONException because param is parsed here; a param that checkStringIsNull rejects
     * starts nothing.
     */
    public static void showPic(Context context, String param, String title) throws JSONException {
        if (JsonUtils.checkStringIsNull(param)) {
            JSONObject jsonObject = new JSONObject(param);
            String url = JsonUtils.validStringIsNull(jsonObject, "url");
            context.startActivity(new Intent(context, FullImageActivity.class).putExtra("image", url).putExtra("title", title));
        }
    }

}
