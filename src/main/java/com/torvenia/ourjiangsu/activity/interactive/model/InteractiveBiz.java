/*
 * Fetches two JSON feeds over HTTP and turns them into beans for an OnHttpRequestListener. Each
 * fetch parses the body inside onSuccess and reports onResult(0, null, bean). Any parsing
 * exception is routed into the same callback's onFailure, so the listener gets onResult(-1, null,
 * null) just as on a transport failure. One instance is shared through getInstance, and all
 * mapping uses the one static Gson.
 */
package com.torvenia.ourjiangsu.activity.interactive.model;

import android.content.Context;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.welvilio.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.torvenia.ourjiangsu.model.NewsListBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractiveBiz {
    /**
     * Shared by both fetches; a Gson instance keeps no per-call state, so one serves every
     * mapping.
     */
    public static Gson gson =new Gson();

    /**
     * Holder class: the JVM creates interactiveBiz once, when getInstance first touches this
     * class, with no explicit locking.
     */
    public static final class InteractiveBizIntence{
        public static final InteractiveBiz  interactiveBiz=new InteractiveBiz();
    }
    public static InteractiveBiz getInstance(){
        return InteractiveBizIntence.interactiveBiz;
    }
    /**
     * A missing Data object makes getJSONObject throw, which ends in the failure callback.
     */
    public void obtainNavHDNews(Context mContext, final OnHttpRequestListener<HDBean> listener){
        HttpRequestUtil util = new HttpRequestUtil(mContext);
        util.httpGet("http://api.newsapp.example/v2.0/Nav/HD", new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int code, String message) {
                try {
                    JSONObject jsonObject1 = new JSONObject(message);
                    JSONObject data = jsonObject1.getJSONObject("Data");
                    HDBean bean =new HDBean();
                    // Each key's value is read as a string and re-parsed by getNews; a list stays
                    // null when getNews rejects the string.
                    bean.headpic=getNews(JsonUtils.validString(data,"HeadPics"));
                    bean.InteractionSubNode=getNews(JsonUtils.validString(data,"InteractionSubNode"));
                    bean.InteractionSubNodeBottom=getNews(JsonUtils.validString(data,"InteractionSubNodeBottom"));
                    if (listener != null) {
                        listener.onResult(0,null,bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Makes a malformed body look to the caller exactly like a network error: code
                    // -1 and a null bean.
                    onFailure(0,null,null);
                }
            }
            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1,null,null);
                }
            }
        });
    }
    /**
     * Each accepted element must be an object whose Data field holds the article JSON for Gson.
     * ArticleType, LikeCount, Favourite, ViewCount and CommentCount come from the element itself
     * and overwrite what Gson set. Returns null, not an empty list, for a rejected input string;
     * JSON errors propagate to the caller.
     */
    private ArrayList<NewsListBean> getNews(String s) throws Exception{
        if (JsonUtils.checkStringIsNull(s)) {
            JSONArray jsonArray = new JSONArray(s);
            int size = jsonArray.length();
            ArrayList<NewsListBean> itemList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String str = jsonArray.getString(i);
                // Rejected elements are skipped, so 3 elements with one rejected give a list of 2.
                if (JsonUtils.checkStringIsNull(str)) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    NewsListBean newsListBean = gson.fromJson(JsonUtils.validString(object, "Data"), NewsListBean.class);
                    itemList.add(newsListBean);
                    newsListBean.ArticleType =JsonUtils.validIntIsNull(object,"ArticleType");
                    newsListBean.LikeCount =JsonUtils.validIntIsNull(object,"LikeCount");
                    newsListBean.Favourite =JsonUtils.validIntIsNull(object,"Favourite");
                    newsListBean.ViewCount =JsonUtils.validIntIsNull(object,"ViewCount");
                    newsListBean.CommentCount =JsonUtils.validIntIsNull(object,"CommentCount");
                }
            }
            return itemList;
        }
        return null;
    }
    /**
     * An empty Data array yields an empty, non-null topicList.
     */
    public void obtainNavHDTopicList(Context mContext, final OnHttpRequestListener<HDTopicBean> listener){
        HttpRequestUtil util = new HttpRequestUtil(mContext);
        util.httpGet("http://web-api.newsapp.example/MyPortal/GetTopicList", new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int code, String message) {
                try {
                    JSONObject jsonObject1 = new JSONObject(message);
                    JSONArray dataarr = jsonObject1.getJSONArray("Data");
                    int size = dataarr.length();
                    HDTopicBean bean =new HDTopicBean();
                    ArrayList<HDTopicListBean> itemList = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        String str = dataarr.getString(i);
                        if (JsonUtils.checkStringIsNull(str)) {
                            JSONObject jsonObject = dataarr.getJSONObject(i);
                            // The element is turned back into a JSON string for Gson; keys must
                            // match field names exactly, and unknown keys are ignored.
                            HDTopicListBean topicBean = gson.fromJson(JSONObjectInstrumentation.toString(jsonObject), HDTopicListBean.class);
                            itemList.add(topicBean);
                        }
                    }
                    bean.topicList=itemList;
                    if (listener != null) {
                        listener.onResult(0,null,bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0,null,null);
                }
            }
            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                if (listener != null) {
                    listener.onResult(-1,null,null);
                }
            }
        });
    }
}
