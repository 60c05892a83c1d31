/*
 * Wraps the publisher network calls: loading one publisher's detail, paging through its news, and
 * following or unfollowing it. Each call builds a request with HttpRequestUtil and reports once
 * through the supplied listener. Success gives 0 with parsed data; failure gives -1 with nulls,
 * whether the request fails or the response cannot be parsed, because parse errors are routed into
 * the same onFailure. The follow call instead passes the server's own ResultCode and Message
 * through. A single instance is shared through getInstance.
 */
package com.torvenia.ourjiangsu.activity.localmatrix.model;

import android.content.Context;
import android.net.Uri;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvenia.ourjiangsu.activity.me.model.CommBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class LocalMatrixBiz {

    /**
     * Holder class: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class LocalMatrixBizInstance {
        private static LocalMatrixBiz instance = new LocalMatrixBiz();
    }

    public static LocalMatrixBiz getInstance() {
        return LocalMatrixBizInstance.instance;
    }

    public void obtainMatrixDetail(Context context, String id,int orderIndex, final OnHttpRequestListener<LocalMatrixBean> listener) {
        HttpRequestUtil request = new HttpRequestUtil(context);
        // The id is URL-encoded and the page size is fixed at 10. orderIndex is passed through,
        // and the uid query part comes from MyApplication.getUidParam with "0" as its fallback
        // argument.
        request.httpGet("http://api.regional-news.example/v2.0/Publisher/Detail?id=" + Uri.encode(id)+"&pageSize=10&orderIndex="+orderIndex+"&" + MyApplication.getUidParam("uid", "0"), new HttpRequestUtil.OnRequestListener() {
            public void onSuccess(int httpCode, String response) {
                try {
                    JSONObject dataObject = new JSONObject(response);
                    // A missing or non-object "Data" throws here and ends as a -1 result.
                    JSONObject data = dataObject.getJSONObject("Data");
                    LocalMatrixBean bean = new LocalMatrixBean();
                    bean.PublisherId = JsonUtils.validString(data, "PublisherId");
                    bean.BackgroundImage = JsonUtils.validString(data, "BackgroundImage");
                    bean.Count = JsonUtils.validString(data, "Count");
                    bean.Desc = JsonUtils.validString(data, "Desc");
                    bean.Photo = JsonUtils.validString(data, "Photo");
                    bean.Href = JsonUtils.validString(data, "Href");
                    bean.Title = JsonUtils.validString(data, "Title");
                    bean.Summary = JsonUtils.validString(data, "Summary");
                    bean.IsFavourite = JsonUtils.validIntIsNull(data, "IsFavourite");
                    if (listener != null) {
                        listener.onResult(0, null, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures reuse onFailure, so the caller sees the same -1 as for a
                    // network error.
                    onFailure(0, null, null);
                }
            }

            public void onFailure(int httpCode, String response, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    public void obtainLocalMatrixNews(Context context,
                                      String mainPublisherId,
                                      int pageIndex,
                                      final OnHttpRequestListListener<NewsListBean> listener) {
        HttpRequestUtil request = new HttpRequestUtil(context);
        // pageIndex fills the orderIndex query parameter, so each request pages through ten items.
        request.httpGet("http://api.regional-news.example/v2.0/Publisher/DetailList?id=" + Uri.encode(mainPublisherId) + "&pageSize=10&orderIndex=" + pageIndex + "&" + MyApplication.getUidParam("uid", "0"), new HttpRequestUtil.OnRequestListener() {
            public void onSuccess(int httpCode, String response) {
                try {
                    JSONObject dataObject = new JSONObject(response);
                    JSONArray listArray = dataObject.getJSONObject("Data").getJSONArray("List");
                    int length = listArray.length();
                    ArrayList<NewsListBean> list = new ArrayList();
                    // Any item that fails to decode throws out of the loop, so the whole page
                    // reports -1 and no partial list is delivered.
                    for (int i = 0; i < length; i++) {
                        JSONObject item = listArray.getJSONObject(i);
                        // Each item's "Data" is itself JSON text, decoded with Gson. ArticleType
                        // is then copied from the outer item, overriding any value in that text.
                        String obj = JsonUtils.validStringIsNullNoDecode(item, "Data");
                        NewsListBean bean = CommBiz.getInstance().getGson().fromJson(obj, NewsListBean.class);
                        bean.ArticleType = JsonUtils.validIntIsNull(item, "ArticleType");
                        list.add(bean);
                    }
                    if (listener != null) {
                        listener.onResult(0, null, list);
                    }
                } catch (Exception e) {
                    onFailure(0, null, null);
                    e.printStackTrace();
                }
            }

            public void onFailure(int httpCode, String response, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    public void localMatrixFavourite(Context context, String id, final boolean isPublic, final OnHttpRequestListener listener) {
        String url = "";
        JSONObject object = new JSONObject();
        try {
            // The body carries the uid stored in MyApplication.userBean and the publisher id.
            object.put("UID", MyApplication.userBean.uid);
            object.put("PublisherID", id);

            HttpRequestUtil request = new HttpRequestUtil(context);
            // isPublic true posts to the follow endpoint and false to the cancel endpoint; both
            // take the same body.
            if (isPublic) {
                url = "http://api.regional-news.example/v2.0/Favourite/Publisher";
            } else {
                url = "http://api.regional-news.example/v2.0/Favourite/Cancel";
            }
            request.post(url, JSONObjectInstrumentation.toString(object), new HttpRequestUtil.OnRequestListener() {
                public void onSuccess(int httpCode, String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The server's ResultCode and Message are passed on unchanged, so callers
                        // such as the subscription adapter treat 0 as success and show Message.
                        int ResultCode = JsonUtils.validIntIsNull(object, "ResultCode");
                        String Message = JsonUtils.validString(object, "Message");
                        if (listener != null) {
                            listener.onResult(ResultCode, Message, null);
                        }
                    } catch (Exception e) {
                        onFailure(0, null, null);
                        e.printStackTrace();
                    }
                }

                public void onFailure(int httpCode, String response, Throwable throwable) {
                    if (listener != null) {
                        listener.onResult(-1, null, null);
                    }
                }
            });
        } catch (JSONException e1) {
            // If building the body fails, nothing is sent and the listener is not called.
            e1.printStackTrace();
        }
    }
}
