/*
 * recirect turns a NewsListBean into an Intent through getIntent, records the item in the reading
 * history, then starts the screen; pushData first builds a bean from push JSON and then takes the
 * same path. getIntent is the one place where ArticleType picks the screen and the bean fields
 * that become extras, so a new type needs a case there. A bean that yields no Intent is neither
 * recorded nor opened.
 */
package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.devlib.util.JsonUtils;
import com.torvenia.ourjiangsu.activity.comment.ImagesActivity;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.activity.comment.VideoNewsDetailActivity;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.home.TopicDetailActivity;
import com.torvenia.ourjiangsu.activity.home.VideoDetailActivity;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.live.LiveVideoActivity;
import com.torvenia.ourjiangsu.activity.me.HistoryDatabase;
import com.torvenia.ourjiangsu.model.NewsListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the screen for a list item (banner, row, notice, popup, push) by its ArticleType:
 * 1 article, 2 video (the player screen when it has a VideoUrl, else the web video page),
 * 3 picture set, 4 link, 5 live (the TV live room when it has one, else the text live page),
 * 22 and 23 topic. Any other type opens its Href, if it has one. An opened item is added to the
 * reading history.
 */
public class BannerRedirectUtils {
    /**
     * ArticleType values that getIntent switches on.
     */
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_PICSET = 3;
    public static final int TYPE_LINK = 4;
    public static final int TYPE_LIVE = 5;
    public static final int TYPE_TOPIC = 22;
    public static final int TYPE_TOPIC_NEW = 23;

    public static void recirect(Context context, NewsListBean bean) {
        Intent intent = getIntent(context, bean);
        if (intent == null) {
            return;
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // History is written only when JsonUtils.checkStringIsNull accepts the GlobalID, and
        // before the screen starts.
        if (JsonUtils.checkStringIsNull(bean.GlobalID)) {
            HistoryDatabase.getInstance().addWatchhistory(bean.GlobalID, String.valueOf(bean.ArticleType), bean.ShowType,
                    bean.Title, bean.Summary, bean.Photo, bean.Photo2, bean.Photo3, bean.BelongChannel, bean.DocFrom);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the item of a push message: {"ArticleType": n, "Data": {item}}, or the item's fields
     * with its ArticleType at the top level.
     */
    public static void pushData(Context context, String pushData) {
        try {
            JSONObject object = new JSONObject(pushData);
            // Data wins when present: {"ArticleType":1,"Data":{"GlobalID":"a"}} parses the inner
            // object, while {"ArticleType":1,"GlobalID":"a"} parses the whole object.
            JSONObject data = object.optJSONObject("Data");
            NewsListBean bean = HomBiz.gson.fromJson((data != null ? data : object).toString(), NewsListBean.class);
            // ArticleType is always read from the top level, overwriting any value parsed from
            // Data.
            bean.ArticleType = JsonUtils.validIntIsNull(object, "ArticleType");
            recirect(context, bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static Intent getIntent(Context context, NewsListBean bean) {
        if (bean == null) {
            return null;
        }
        switch (bean.ArticleType) {
            case TYPE_ARTICLE:
                return new Intent(context, NewDetailActivity.class).putExtra(NewDetailActivity.NEWS_ID, bean.GlobalID)
                        .putExtra(NewDetailActivity.NEWS_URL, bean.Href).putExtra(NewDetailActivity.NEWS_IMAGE, bean.Photo);
            case TYPE_VIDEO:
                if (JsonUtils.checkStringIsNull(bean.VideoUrl)) {
                    // The player screen gets only the id and image; the VideoUrl itself is not
                    // passed on.
                    return new Intent(context, VideoDetailActivity.class).putExtra("id", bean.GlobalID).putExtra("image", bean.Photo);
                }
                // The web video page takes its id and URL under VideoNewsDetailActivity's keys but
                // its page type under WebContentActivity's WEB_TYPE key.
                return new Intent(context, VideoNewsDetailActivity.class).putExtra(VideoNewsDetailActivity.NEWS_ID, bean.GlobalID)
                        .putExtra(VideoNewsDetailActivity.NEWS_URL, bean.Href).putExtra(WebContentActivity.WEB_TYPE, WebContentActivity.WEB_TYPE_VIDEO);
            case TYPE_PICSET:
                return new Intent(context, ImagesActivity.class).putExtra("id", bean.GlobalID);
            case TYPE_LINK:
                return new Intent(context, WebContentActivity.class).putExtra("id", bean.GlobalID).putExtra("url", bean.Href)
                        .putExtra("title", bean.Title).putExtra("desc", bean.Summary).putExtra("image", bean.Photo)
                        .putExtra(WebContentActivity.WEB_TYPE, 0);
            case TYPE_LIVE:
                if (JsonUtils.checkStringIsNull(bean.LitchiTVLiveGlobalID)) {
                    // The live room is keyed by LitchiTVLiveGlobalID; the item's own GlobalID goes
                    // separately under "globaliD", a key that must match what LiveVideoActivity
                    // reads.
                    return new Intent(context, LiveVideoActivity.class).putExtra("id", bean.LitchiTVLiveGlobalID)
                            .putExtra("globaliD", bean.GlobalID).putExtra("image", bean.Photo);
                }
                // The text live page also shows the share control (SHOW_SHARE true).
                return new Intent(context, WebContentActivity.class).putExtra("url", bean.Href).putExtra(WebContentActivity.SHOW_SHARE, true)
                        .putExtra("id", bean.GlobalID).putExtra(WebContentActivity.WEB_TYPE, WebContentActivity.WEB_TYPE_LIVE)
                        .putExtra("title", bean.Title);
            case TYPE_TOPIC:
            case TYPE_TOPIC_NEW:
                return new Intent(context, TopicDetailActivity.class).putExtra("id", bean.GlobalID).putExtra("name", bean.Title)
                        .putExtra("image", bean.Photo);
            default:
                // Example: type 9 with an Href opens it as a titled web page; with no Href
                // getIntent returns null and recirect returns without opening or recording
                // anything.
                if (JsonUtils.checkStringIsNull(bean.Href)) {
                    return new Intent(context, WebContentActivity.class).putExtra("url", bean.Href).putExtra("title", bean.Title);
                }
                return null;
        }
    }
}
