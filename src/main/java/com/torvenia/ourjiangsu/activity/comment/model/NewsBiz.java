/*
 * Fetches article data from the portal HTTP API, parses the JSON into beans, and posts like and
 * favourite actions. The data can be a picture set, a graphic-text article with its comments, or a
 * link, video or live item. Each public method builds its request with HttpRequestUtil. Its
 * callback parses the response and reports to the caller's listener. Parse exceptions are routed
 * into the same callback's onFailure, so the caller sees them exactly like network failures. State
 * is shared through the single NewsBiz instance, the user id held by MyApplication, and the Gson
 * instances from HomBiz and NewsUtil. getNews turns related-news arrays into bean lists for both
 * the picture-set and the detail responses.
 */
package com.torvenia.ourjiangsu.activity.comment.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.reflect.TypeToken;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.home.model.ReplyCommentBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.ImageSetBean;
import com.torvenia.ourjiangsu.model.ImageSetContentBean;
import com.torvenia.ourjiangsu.model.NewsDetailBean;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻业务类
 */
@Instrumented
public class NewsBiz {

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, so
     * creation is lazy and class initialization makes it happen once across threads.
     */
    private static final class NewsBizInstance {
        private static final NewsBiz instance = new NewsBiz();
    }


    public static NewsBiz getInstance() {
        return NewsBizInstance.instance;
    }


    /**
     * 获得图片集数据
     *
     * @param context  上下文
     * @param globalId 图片集id
     * @param listener 处理逻辑
     */
    public void obtainPicSet(Context context, String globalId, final OnHttpRequestListener<ImageSetBean> listener) {
        String url = "http://api.portal.example/v2.0/Article/Picset/" + globalId + MyApplication.getUidParam("?uid", "0");
        new HttpRequestUtil(context).httpGet(url, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("Data");
                    // 初始化
                    ImageSetBean imageSetBean = new ImageSetBean();
                    imageSetBean.IsFavourited = JsonUtils.validIntIsNull(data, "IsFavourited");
                    imageSetBean.LikeCount = JsonUtils.validIntIsNull(data, "LikeCount");
                    imageSetBean.CommentCount = JsonUtils.validIntIsNull(data, "CommentCount");
                    imageSetBean.Title = JsonUtils.validStringIsNull(data, "Title");
                    imageSetBean.Href = JsonUtils.validStringIsNull(data, "Href");
                    imageSetBean.CanLike = JsonUtils.validIntIsNull(data, "CanLike");
                    // Content arrives as a JSON array inside a string and is parsed separately
                    // below; contents stays unset when checkStringIsNull rejects it.
                    String Content = JsonUtils.validStringIsNull(data, "Content");
                    imageSetBean.Commentable = JsonUtils.validIntIsNull(data, "Commentable");
                    imageSetBean.Poster = JsonUtils.validStringIsNull(data, "Poster");
                    imageSetBean.DocFrom = JsonUtils.validStringIsNull(data, "DocFrom");
                    imageSetBean.Photo = JsonUtils.validStringIsNull(data, "Photo");
                    // 图片集详细图片
                    if (JsonUtils.checkStringIsNull(Content)) {
                        JSONArray contentArr = new JSONArray(Content);
                        int count = contentArr.length();
                        ArrayList<ImageSetContentBean> contents = new ArrayList<ImageSetContentBean>();
                        for (int i = 0; i < count; i++) {
                            JSONObject contentJson = contentArr.getJSONObject(i);
                            ImageSetContentBean imageContent = new ImageSetContentBean();
                            // The bean is added before its fields are filled; the list holds the
                            // same reference, so the values set afterwards still appear in it.
                            contents.add(imageContent);
                            imageContent.id = JsonUtils.validStringIsNull(contentJson, "id");
                            imageContent.Title = JsonUtils.validStringIsNull(contentJson, "Title");
                            imageContent.Summary = JsonUtils.validStringIsNull(contentJson, "Summary");
                            imageContent.Photo = JsonUtils.validStringIsNull(contentJson, "Photo");
                            imageContent.Photo_m = JsonUtils.validStringIsNull(contentJson, "Photo_m");
                            imageContent.Photo_s = JsonUtils.validStringIsNull(contentJson, "Photo_s");
                        }
                        imageSetBean.contents = contents;
                    }
                    // 图片集相关新闻
                    String RelatedList = JsonUtils.validStringIsNull(data, "RelatedList");
                    // getNews returns null rather than an empty list when RelatedList is rejected,
                    // so relatedList may be null.
                    imageSetBean.relatedList = getNews(RelatedList);
                    // 图片集文本描述

                    String dataJson = JsonUtils.validStringIsNull(data, "Data");
                    // 如果Data信息缺失，点赞信息无法显示，所以 IsFavourited,LikeCount;提前拿到，若Data信息没有，返回时会使用;
                    if (JsonUtils.checkStringIsNull(dataJson)) {
                        // getNewsBean goes through Gson, which returns null for null or empty
                        // input, hence the null check before copying the counts.
                        imageSetBean.imageInfo = getNewsBean(dataJson);
                        if (imageSetBean.imageInfo != null) {
                            imageSetBean.imageInfo.LikeCount = imageSetBean.LikeCount;
                            imageSetBean.imageInfo.IsFavourited = imageSetBean.IsFavourited;
                        }
                    }
                    if (listener != null) {
                        listener.onResult(0, null, imageSetBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Calling onFailure here sends code -1 with null data to the listener, so a
                    // malformed response looks the same to callers as a network error.
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseStr, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 获得新闻详细信息
     *
     * @param context   上下文
     * @param globalId  新闻id
     * @param iListener 处理逻辑
     */
    public void obtainNewsDetail(Context context, String globalId, final OnHttpRequestListener<NewsDetailBean> iListener) {
        new HttpRequestUtil(context).httpGet("http://api.portal.example/v2.0/Article/GraphText/" + globalId + "?uid=" + MyApplication.getUid("0"), new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Unlike the optJSONObject call in obtainPicSet, getJSONObject throws when
                    // Data is absent, which ends in the catch and the failure result.
                    JSONObject data = jsonObject.getJSONObject("Data");
                    String Content = JsonUtils.validStringIsNullNoDecode(data, "Content");
                    NewsDetailBean detailBean = new NewsDetailBean();
                    if (JsonUtils.checkStringIsNull(Content)) {
                        JSONObject contentJson = new JSONObject(Content);
                        detailBean.head = JsonUtils.validStringIsNullNoDecode(contentJson, "head");
                        detailBean.css = JsonUtils.validStringIsNullNoDecode(contentJson, "css");
                        detailBean.baseurl = JsonUtils.validStringIsNullNoDecode(contentJson, "baseurl");
                        detailBean.body = JsonUtils.validStringIsNullNoDecode(contentJson, "body");
                    }
                    // ============================ 推广新闻 ===========================
                    String SpreadStr = JsonUtils.validStringIsNullNoDecode(data, "Spread");
                    if (JsonUtils.checkStringIsNull(SpreadStr)) {
                        // Spread is read again as an object because its article JSON sits in the
                        // nested Data string, while ArticleType lives on the wrapper and is set
                        // after Gson fills the bean.
                        JSONObject spreadJson = data.getJSONObject("Spread");
                        detailBean.Spread = HomBiz.gson.fromJson(JsonUtils.validStringIsNullNoDecode(spreadJson, "Data"), NewsListBean.class);
                        if (detailBean.Spread != null) {
                            detailBean.Spread.ArticleType = JsonUtils.validIntIsNull(spreadJson, "ArticleType");
                        }
                    }
                    // =========================== 相关新闻 =================================
                    String RelatedList = JsonUtils.validStringIsNullNoDecode(data, "RelatedList");
                    if (JsonUtils.checkStringIsNull(RelatedList)) {
                        detailBean.relatedList = getNews(RelatedList);
                    }
                    // 新闻内容
                    detailBean.newsInfo = HomBiz.gson.fromJson(JSONObjectInstrumentation.toString(data), NewsListBean.class);
                    // ======================= 获得评论列表 ==========================
                    String listStr = JsonUtils.validStringIsNullNoDecode(data, "CommentList");
                    if (JsonUtils.checkStringIsNull(listStr)) {
                        JSONObject json = new JSONObject(listStr);
                        // Total comes from the server rather than the list size, so it can exceed
                        // the number of comments returned.
                        detailBean.Total = JsonUtils.validIntIsNull(json, "Total"); // 返回评论总数
                        String commentStr = JsonUtils.validStringIsNullNoDecode(json, "List");
                        if (JsonUtils.checkStringIsNull(commentStr)) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<ReplyCommentBean>, which Gson needs to build typed list
                            // elements.
                            detailBean.commentList = HomBiz.gson.fromJson(commentStr, new TypeToken<ArrayList<ReplyCommentBean>>() {
                            }.getType());
                        }
                    }
                    if (iListener != null) {
                        iListener.onResult(0, null, detailBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseStr, Throwable throwable) {
                if (iListener != null) {
                    iListener.onResult(-1, null, null);
                }
            }
        });
    }

    /**
     * 解析新闻列表
     */
    private ArrayList<NewsListBean> getNews(String result) throws Exception {
        // Returns null, not an empty list, for rejected input; callers store the result directly.
        if (JsonUtils.checkStringIsNull(result)) {
            JSONArray arr = new JSONArray(result);
            int count = arr.length();
            ArrayList<NewsListBean> news = new ArrayList<NewsListBean>();
            for (int i = 0; i < count; i++) {
                // Entries rejected by checkStringIsNull are skipped, so the result can be shorter
                // than the array.
                if (JsonUtils.checkStringIsNull(arr.getString(i))) {
                    JSONObject json = arr.getJSONObject(i);
                    // Each element is a wrapper: Data holds the article JSON, while type and
                    // counts sit beside it and overwrite whatever Gson filled in.
                    NewsListBean bean = HomBiz.gson.fromJson(JsonUtils.validString(json, "Data"), NewsListBean.class);
                    news.add(bean);
                    bean.ArticleType = JsonUtils.validIntIsNull(json, "ArticleType");
                    bean.LikeCount = JsonUtils.validIntIsNull(json, "LikeCount");
                    bean.Favourite = JsonUtils.validIntIsNull(json, "Favourite");
                    bean.ViewCount = JsonUtils.validIntIsNull(json, "ViewCount");
                    bean.CommentCount = JsonUtils.validIntIsNull(json, "CommentCount");
                }
            }
            return news;
        }
        return null;
    }

    /**
     * Uses NewsUtil.gson, whereas the other parsers in this class use HomBiz.gson.
     */
    private NewsListBean getNewsBean(String dataJson) {
        return NewsUtil.gson.fromJson(dataJson, NewsListBean.class);
    }


    /**
     * code is the server ResultCode, or -1 on any failure, in which case Liked and LikeCount are
     * both 0.
     */
    public interface OnNewsPrisedListener {
        void onNewsPrised(int code, String message, int Liked, int LikeCount);
    }


    /**
     * 新闻点赞
     *
     * @param context   上下文
     * @param votekey   点赞对象id
     * @param isCancel  是否取消点赞
     * @param iListener 处理逻辑
     */
    public void newsPrised(Context context, String votekey, int isCancel, final OnNewsPrisedListener iListener) {
        HttpRequestUtil task = new HttpRequestUtil(context);
        JSONObject json = new JSONObject();
        try {
            // Users who are not logged in are sent as UID "0".
            json.put("UID", MyApplication.userBean == null ? "0" : MyApplication.userBean.uid);
            json.put("VoteKey", votekey);
            json.put("Side", 1);
            json.put("IsApp", 1);
            json.put("IsCancel", isCancel); // 是否取消 1、取消 0、确定
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.post("http://api.portal.example/v2.0/RichArticle/like", JSONObjectInstrumentation.toString(json), new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int i, String jsonObj) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonObj);
                    String message = JsonUtils.validStringIsNull(jsonObject, "Message");
                    int code = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                    // A response without Data throws here, so the listener gets -1 and loses the
                    // server Message even if one was returned.
                    JSONObject Data = jsonObject.getJSONObject("Data");
                    int Liked = JsonUtils.validIntIsNull(Data, "Liked");
                    int LikeCount = JsonUtils.validIntIsNull(Data, "LikeCount");
                    if (iListener != null) {
                        iListener.onNewsPrised(code, message, Liked, LikeCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null, null);
                }
            }

            @Override
            public void onFailure(int i, String s, Throwable throwable) {
                if (iListener != null) {
                    iListener.onNewsPrised(-1, null, 0, 0);
                }
            }
        });
    }

    /**
     * 收藏新闻
     *
     * @param context     上下文
     * @param globalId    新闻id
     * @param status      状态
     * @param mOnListener 处理逻辑
     */
    public void favNews(final Context context, String globalId, int status, final OnHttpRequestListener<BaseBean> mOnListener) {
        HttpRequestUtil request = new HttpRequestUtil(context);
        JSONObject json = new JSONObject();
        try {
            // userBean.uid is read directly, so this call expects a logged-in user.
            json.put("UID", String.valueOf(MyApplication.userBean.uid));
            json.put("GlobalID", globalId);
            // Status is sent as a string, whereas newsPrised sends IsCancel as an integer.
            json.put("Status", String.valueOf(status));
            request.post("http://api.portal.example/v2.0/Favourite", JSONObjectInstrumentation.toString(json), new HttpRequestUtil.OnRequestListener() {


                @Override
                public void onSuccess(int statusCode, String jsonObj) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonObj);
                        int code = JsonUtils.validIntIsNull(jsonObject, "ResultCode");
                        String message = JsonUtils.validStringIsNull(jsonObject, "Message");
                        if (mOnListener != null) {
                            // The server code and message are passed through unchecked, with null
                            // data, so the caller decides what counts as success.
                            mOnListener.onResult(code, message, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(0, null, null);
                    }
                }


                @Override
                public void onFailure(int statusCode, String responseStr, Throwable throwable) {
                    if (mOnListener != null) {
                        // Parse errors routed here also report the R.string.no_net message.
                        mOnListener.onResult(-1, context.getString(R.string.no_net), null);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得网页、电视、直播详细信息
     *
     * @param context   上下文
     * @param globalId  id
     * @param type      显示类型
     * @param iListener 处理逻辑
     */
    public void obtainWebDetail(Context context, String globalId, int type, final OnHttpRequestListener<NewsListBean> iListener) {
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);
        String url = null;
        // type selects the endpoint: 0 for link, 1 for video, 2 for live.
        switch (type) {
            case 0:
                url = "http://api.portal.example/v2.0/Article/Link/";
                break;
            case 1:
                url = "http://api.portal.example/v2.0/Article/Video/";
                break;
            case 2:
                url = "http://api.portal.example/v2.0/Article/Live/";
                break;
        }
        // The id and uid are appended to the chosen base; each base ends with a slash, so the id
        // follows it directly.
        url += globalId + "?uid=" + MyApplication.getUid("0");
        httpRequestUtil.httpGet(url, new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String jsonData = JsonUtils.validStringIsNullNoDecode(json, "Data");
                    // Only the Data string is deserialized; the envelope's other fields are not
                    // read.
                    NewsListBean newsult = NewsUtil.gson.fromJson(jsonData, NewsListBean.class);
                    if (iListener != null) {
                        iListener.onResult(0, null, newsult);
                    }
                } catch (Exception e) {
                    onFailure(0, null, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseStr, Throwable throwable) {
                if (iListener != null) {
                    iListener.onResult(-1, null, null);
                }
            }
        });
    }
}
