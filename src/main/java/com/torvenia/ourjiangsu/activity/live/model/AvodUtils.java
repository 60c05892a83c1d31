/*
 * Wraps the live-broadcast HTTP endpoints: program detail, share data, user info with chat login,
 * chat room renewal and comment paging. Each call builds its own HttpRequestUtil, sends the
 * request, parses the JSON reply and reports through a listener, since every method returns void.
 * Parse errors inside onSuccess go to onFailure or an equivalent branch, so a listener sees -1
 * with null data for both network and format problems. getPerdonInforMation also writes the chat
 * accid and token into MyApplication statics and starts the NIM login; those are the only shared
 * fields written here.
 */
package com.torvenia.ourjiangsu.activity.live.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.me.model.CommBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.nim.biz.NimObtainUtils;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class AvodUtils {

    /**
     * Holder idiom: the JVM creates the single AvodUtils when this class is first initialised on
     * the first getInstance call. Class initialisation runs at most once, even with concurrent
     * callers.
     */
    private static final class AvodUtilsInstance {
        private static final AvodUtils instance = new AvodUtils();
    }

    public static AvodUtils getInstance() {
        return AvodUtilsInstance.instance;
    }

    /**
     * Result codes: 0 with the parsed bean on success, -1 with null on any failure.
     */
    public void obtainVideoLiveDetail(final Context context, String mid, final OnHttpRequestListener<VideoLiveBean> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.httpGet("https://api.videoapp.example/v6s/TVLive/" + mid, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int httpState, String body) {

                try {
                    JSONObject jsonrt = new JSONObject(body);
                    // Data is read twice: as a string for the bean and, below, as a JSONObject to
                    // extract HDLivePiece. If Data is absent, getJSONObject throws and the
                    // listener gets -1.
                    String data = JsonUtils.validStringIsNullNoDecode(jsonrt, "Data");
                    Gson gson = new Gson();
                    VideoLiveBean bean = gson.fromJson(data, VideoLiveBean.class);

                    String hdLiveData = JsonUtils.validStringIsNullNoDecode(jsonrt.getJSONObject("Data"), "HDLivePiece");
                    Gson hdLiveGson = new Gson();
                    // TypeToken keeps the generic ArrayList<VideoLiveBean> type, which a plain
                    // class literal would lose to erasure.
                    Type lisSeason = new TypeToken<ArrayList<VideoLiveBean>>() {
                    }.getType();
                    bean.HDLives = hdLiveGson.fromJson(hdLiveData, lisSeason);

                    // String.replace swaps every occurrence, so "/wap/live" becomes
                    // "/wosu_wap/live". Null or empty URLs are left unchanged.
                    if(!TextUtils.isEmpty(bean.TextliveUrl)){
                        bean.TextliveUrl=bean.TextliveUrl.replace("wap","wosu_wap");
                    }

                    if (null != listener) {
                        listener.onResult(0, null, bean);
                    }
                } catch (Exception e) {
                    // Reuses the failure path, so malformed JSON gives the listener the same -1
                    // callback as a network error.
                    onFailure(0, null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpState, String body, Throwable error) {
                if (null != listener) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    public void obtainLiveShareData(Context context, String mid, final OnHttpRequestListener<ShareDataBean> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.httpGet("http://api.newsapp.example/v2.0/TVLive/" + mid, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int httpState, String body) {

                try {
                    JSONObject jsonrt = new JSONObject(body);
                    String data = JsonUtils.validStringIsNullNoDecode(jsonrt, "Data");
                    // Unlike the detail call, a Data value that yields null is not a failure: the
                    // listener still gets 0, with a null bean.
                    ShareDataBean bean = null;
                    if (null != data) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(data, ShareDataBean.class);
                    }
                    if (null != listener) {
                        listener.onResult(0, null, bean);
                    }
                } catch (Exception e) {
                    onFailure(0, null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int httpState, String body, Throwable error) {
                if (null != listener) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * isVisitor is sent as UID and also sets the NIM login mode, where "0" is passed as true. On
     * success the listener gets 200 with the raw response body and no bean; failures give -1.
     */
    public void getPerdonInforMation(final Context context, final String isVisitor, final OnHttpRequestListener<PersonInforMationBean> listener) {
        try {
            HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
            JSONObject body = new JSONObject();
            body.put("UID", isVisitor);
            body.put("UUID", MyApplication.imei);
            httpRequestUtil.post("https://api.videoapp.example/v6s/PassportLogin/UserInfo", JSONObjectInstrumentation.toString(body), new HttpRequestUtil.OnRequestListener() {
                @Override
                public void onSuccess(int httpState, String body) {
                    try {
                        JSONObject jsonrt = new JSONObject(body);
                        JSONObject data = jsonrt.optJSONObject("Data");
                        JsonUtils.checkStringIsNull(JsonUtils.validStringIsNull(data, "UserInfo"));

                        // Chat credentials are stored and the NIM login started only while
                        // MyApplication.isLoginChat is false; otherwise the call just reports
                        // success. In that branch a missing Data or IMInfo throws inside the try
                        // and becomes -1.
                        if (!MyApplication.isLoginChat) {
                            JSONObject imInfoObj = data.getJSONObject("IMInfo");
                            MyApplication.accid = JsonUtils.validStringIsNull(imInfoObj, "accid");
                            MyApplication.token = JsonUtils.validStringIsNull(imInfoObj, "token");

                            NimObtainUtils.getInstance().doLogin(context, "0".equals(isVisitor), JsonUtils.validStringIsNull(imInfoObj, "accid"), JsonUtils.validStringIsNull(imInfoObj, "token"), null);
                        }

                        if (null != listener) {
                            listener.onResult(200, body, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(0, null, null);
                    }
                }

                @Override
                public void onFailure(int httpState, String body, Throwable error) {
                    if (null != listener) {
                        listener.onResult(-1, null, null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public void renewLiveChat(Context context, String mid, final OnHttpRequestListener<BaseBean> listener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        // The renewal POST carries no parameters, because the room is identified by mid in the
        // path. The listener receives the Data string as its message, with code 0.
        RequestParams params = new RequestParams();
        httpRequestUtil.httpPost("https://api.videoapp.example/v6s/TVLive/RenewChatroom/" + mid, params, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int httpState, String body) {
                try {
                    JSONObject jsonrt = new JSONObject(body);
                    String data = JsonUtils.validStringIsNull(jsonrt, "Data");
                    if (null != listener) {
                        listener.onResult(0, data, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int httpState, String body, Throwable error) {
                if (null != listener) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * global_id and pageSize always go into the query, and OrderIndex only when orderIndex is
     * non-empty. For example, ("g1", "", 20) requests ...?globalid=g1&pageSize=20. Values are
     * concatenated as given.
     */
    public void obtainCommentList(final Context context, final String global_id, final String orderIndex, int pageSize, final OnCommentsListener listener) {
        String url = "https://api.videoapp.example/v6s/Comment?"+"globalid="+global_id+"&pageSize="+pageSize;
        if(!TextUtils.isEmpty(orderIndex)){
            url += "&OrderIndex="+orderIndex;
        }
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int httpState, String body) {
                try {
                    JSONObject jsonRT = new JSONObject(body);

                    // The server's ResultCode is passed through unchanged, so a successful parse
                    // does not imply any fixed code.
                    int ResultCode = JsonUtils.validIntIsNull(jsonRT, "ResultCode");
                    String Message = JsonUtils.validStringIsNull(jsonRT, "Message");
                    // Hot comments and the regular page come from the same Data object and are
                    // delivered together in one callback.
                    JSONObject data = jsonRT.getJSONObject("Data");

                    String hotComments = JsonUtils.validStringIsNull(data, "HotComments");
                    String comments = JsonUtils.validStringIsNull(data, "List");

                    List<CommentListBean> hotlist = CommBiz.getInstance().getGson().fromJson(hotComments, new TypeToken<ArrayList<CommentListBean>>() {
                    }.getType());
                    List<CommentListBean> list = CommBiz.getInstance().getGson().fromJson(comments, new TypeToken<ArrayList<CommentListBean>>() {
                    }.getType());

                    if (null != listener) {
                        listener.onComments(ResultCode, null, hotlist, list);
                    }
                } catch (Exception e) {
                    // The message string tells parse errors from network errors: request_error
                    // versus no_net. Both come with code -1 and null lists.
                    e.printStackTrace();
                    if (null != listener) {
                        listener.onComments(-1, context.getString(R.string.request_error), null, null);
                    }
                }
            }

            @Override
            public void onFailure(int httpState, String body, Throwable error) {
                if (null != listener) {
                    listener.onComments(-1, context.getString(R.string.no_net), null, null);
                }
            }
        });
    }

    /**
     * hots and list are both null whenever code is -1.
     */
    public interface OnCommentsListener {
        void onComments(int code, String msg, List<CommentListBean> hots, List<CommentListBean> list);
    }




}
