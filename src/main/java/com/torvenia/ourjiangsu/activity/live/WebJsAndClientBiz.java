/*
 * Handles JSON commands that a page in a Tencent X5 WebView sends to native code. litchiNewsBridge
 * reads operationType, callbackFuncName and params. Depending on the command it launches
 * activities, opens an image dialog, or calls back into the page with the current user's uid, name
 * and avatar. A "login" request with no stored uid starts LoginActivity with request code 3001 and
 * saves the callback name. The host activity must then forward its result to onActivityResult so
 * the page is answered after login. The WebView from the latest bridge call is kept for later
 * callbacks.
 */
package com.torvenia.ourjiangsu.activity.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.activity.comment.ImagesActivity;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.activity.me.LoginActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.util.db.ACache;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsAndClientBiz {
    ACache cache ;
    Activity context;
    WebView webView;
    /**
     * Callback names keyed by request code, 3000 for getUser and 3001 for login; a later request
     * of the same kind overwrites the earlier name.
     */
    private Map<Integer , String> callBackFunc = new HashMap<>();
    /**
     * Set by the host; the readArticle command calls it only when it is non-null.
     */
    public OnVoicePlayListener voicePlayListener;

    public interface OnVoicePlayListener{
        void onVoicePlay();
    }

    public WebJsAndClientBiz(Activity context ) {
        this.context = context;
        cache= ACache.get(context);
    }
    /**Android Js 交互桥接*/
    public void litchiNewsBridge(WebView webView , String msg , String id ,String title1){
        // Kept so that showPic and onActivityResult can reach the same WebView later.
        this.webView = webView;
        if(JsonUtils.checkStringIsNull(msg)){
            try{
                JSONObject obj = new JSONObject(msg);
                String action = JsonUtils.validStringIsNull(obj,"operationType");
                String callbackFunction = JsonUtils.validStringIsNull(obj,"callbackFuncName");
                String params = JsonUtils.validStringIsNull(obj,"params");
                // The stored uid defaults to "0", and "0" counts as not logged in below.
                String uid = Utils.obtainData(context,"uid","0");
                Utils.obtainData(context,"u_name",null);
                // getUser answers at once, so with no user the page receives uid 0 and empty name
                // and avatar.
                if("getUser".equals(action)){
                    callBackFunc.put(3000,callbackFunction);
                    callBack(webView,callbackFunction);
                }else if("login".equals(action)){
                    callBackFunc.put(3001,callbackFunction);
                    if(JsonUtils.checkStringIsNull(uid) && !"0".equals(uid)){
                        callBack(webView,callbackFunction);
                    }else{
                        context.startActivityForResult(new Intent(context,LoginActivity.class),3001);
                    }
                }else if("goToArticle".equals(action.trim())){
                    JSONObject object = new JSONObject(params);
                    int type = JsonUtils.validIntIsNull(object,"type");
                    String globalid = JsonUtils.validStringIsNull(object,"globalid");
                    JsonUtils.validStringIsNull(object,"shareUrl");
                    JsonUtils.validStringIsNull(object,"weburl");
                    Intent intent = new Intent();
                    // Only type 1 starts an activity, passing globalid as "id".
                    if(type == 1){
                        intent.setClass(context, NewDetailActivity.class);
                        intent.putExtra("id",globalid);
                        context.startActivity(intent);
                    }
                }else if("showPicSet".equals(action)){
                   showPicSet(params);
                }else if("showPic".equals(action)){
                    showPic(params,title1);
                }else if("upload".equals(action)){

                }else if ("share".equals(action)){
                    share(callbackFunction,params);
                }else if("addPraise".equals(action)){

                }else if("vr".equals(action)){
                    vrPlay(params);
                }else if("readArticle".equals(action)){
                    if(voicePlayListener != null)
                    voicePlayListener.onVoicePlay();
                }else if("openModel".equals(action)){
                    JSONObject object = new JSONObject(params);
                    JsonUtils.validIntIsNull(object,"openType");
                }
            }catch (Exception Ex){
                Ex.printStackTrace();
            }
        }
    }
    /**显示图集*/
    public void showPicSet(String params)throws  JSONException{
        if(JsonUtils.checkStringIsNull(params)){
            JSONObject object = new JSONObject(params);
            String id = JsonUtils.validStringIsNull(object,"globalid");
            context.startActivity(new Intent(context, ImagesActivity.class).putExtra("id",id).putExtra("isWebPicSet",true));
            // Passing 0 for both animations opens the gallery without a transition.
            context.overridePendingTransition(0,0);
        }
    }
    /**显示图片*/
    public void showPic(String params , String title)throws JSONException{
        if(JsonUtils.checkStringIsNull(params)){
            JSONObject object = new JSONObject(params);
            // num becomes the image selected when the dialog opens.
            final int num = JsonUtils.validIntIsNull(object,"num");
            // The raw "images" string is checked before it is parsed as an array.
            if(JsonUtils.checkStringIsNull(JsonUtils.validStringIsNullNoDecode(object,"images"))){
                //此处将所有的图片链接放到该数组里
                JSONArray array = object.getJSONArray("images");
                final int length = array.length();
                final ArrayList<String> list = new ArrayList<>();
                for(int i = 0 ; i < length ; i ++){
                    list.add(array.getString(i));
                }
                // post queues the dialog on the WebView's UI thread, so this works even when the
                // bridge is called from another thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ImagesDialog dialog = new ImagesDialog(context);
                        dialog.select_index = num;
                        dialog.images = list;
                        dialog.show();
                    }
                });
            }
        }
    }
    /**vr播放直播*/
    private void vrPlay(String params)throws JSONException{
        if(JsonUtils.checkStringIsNull(params)){
            JSONObject object = new JSONObject(params);
            JsonUtils.validStringIsNull(object,"url");
            JsonUtils.validStringIsNull(object,"title");
            JsonUtils.validIntIsNull(object,"islive");

        }
    }
    /**关闭弹出窗口*/
    private void closeDialig(Dialog dialog){
        if(dialog!=null){
            if(context!=null&&!context.isFinishing()){
                dialog.dismiss();
            }
        }
    }

    /**登录页关闭后，若已登录，回调请求登录的网页*/
    public void onActivityResult(int requestCode){
        // The page is answered only if login left a user in memory; the result code itself is not
        // checked.
        if(requestCode == 3001 && MyApplication.userBean != null){
            callBack(webView,callBackFunc.get(3001));
        }
    }

    /**分享*/
    public void share(final String callbackFunc ,String params)throws JSONException{
        if(JsonUtils.checkStringIsNull(params)){
            JSONObject object = new JSONObject(params);
            JsonUtils.validStringIsNull(object,"shareData");
        }
    }


    private void callBack(WebView webView ,String callback){
        // Only dotted JavaScript identifiers pass, so the callback cannot carry other code. For
        // example, "page.onUser" passes and "alert(1)" is rejected.
        if(callback == null || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")){
            return;
        }
        // uid is inserted unquoted, while the name and avatar sit inside single quotes and are
        // escaped first.
        webView.loadUrl("javascript:"+callback+"({uid:"+(MyApplication.userBean == null ? "0" : MyApplication.userBean.uid)+",uname:'"+(MyApplication.userBean == null ? "" :escapeJs(MyApplication.userBean.truename))+"',uAvatar:'"+(MyApplication.userBean == null ? "" : escapeJs(MyApplication.userBean.head_pic))+"'})");
    }

    /**转义用于单引号JS字符串的内容*/
    private static String escapeJs(String value){
        if(value == null){
            // A null value is concatenated by the caller as the text null.
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again. For
        // example, O'Neil becomes O\'Neil.
        return value.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
    }
    
}
