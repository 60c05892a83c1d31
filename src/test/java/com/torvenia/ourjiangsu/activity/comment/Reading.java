package com.torvenia.ourjiangsu.activity.comment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.devlib.util.NetTools;
import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.home.model.HomBiz;
import com.torvenia.ourjiangsu.activity.me.model.UserInforBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** The reading screens as the user reaches them, and what the reading tests read off them. */
final class Reading {
    private Reading() {
    }

    /** An article of the stand-in's data. */
    static JsonObject article(int globalId) {
        return StubServer.store().find("articles", "GlobalID", globalId);
    }

    /** The list item of that article, as the lists hold it. */
    static NewsListBean item(int globalId) {
        return HomBiz.gson.fromJson(article(globalId), NewsListBean.class);
    }

    /**
     * Opens the article as the user does: the app starts, the user taps its channel's tab and then
     * its row in the channel's list.
     */
    static <T extends Activity> T open(int globalId, Class<T> screen) {
        MainActivity main = Home.launchMain().get();
        JsonObject channel = StubServer.store().find("navs", "ID", article(globalId).getAsJsonArray("Nodes").get(0).getAsInt());
        ViewPager tabs = Home.pager(main);
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if (channel.get("NodeName").getAsString().equals(String.valueOf(tabs.getAdapter().getPageTitle(i)))) {
                Home.tapTab(main, i);
            }
        }
        RecyclerView list = Home.page(main).getView().findViewById(R.id.recyclerView);
        UiWait.until("the channel's list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        Home.tapRow(list, article(globalId).get("Title").getAsString());
        return Home.started(main, screen);
    }

    /** Opens the item's screen as a list does (BannerRedirectUtils), for an item no list shows as it is. */
    static <T extends Activity> T redirect(NewsListBean item, Class<T> screen) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BannerRedirectUtils.recirect(list, item);
        return Home.started(list, screen);
    }

    /** The user of the stand-in's data is signed in. */
    static void logIn() {
        MyApplication.userBean = HomBiz.gson.fromJson(StubServer.store().find("users", "uid", "10001"), UserInforBean.class);
    }

    /** The network the device is on: NetTools.WIFI, NetTools.MOBILE or NetTools.NONE. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        connected(cm, ConnectivityManager.TYPE_WIFI, type == NetTools.WIFI);
        connected(cm, ConnectivityManager.TYPE_MOBILE, type == NetTools.MOBILE);
    }

    private static void connected(ConnectivityManager cm, int type, boolean on) {
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the detail has loaded (its loading cover gone). */
    static void loaded(Activity detail) {
        UiWait.until("the detail loaded", () -> detail.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
    }

    /** The web view of a detail screen. */
    static ShadowWebView web(Activity detail) {
        X5WebView web = detail.findViewById(R.id.news_webview);
        return shadowOf((android.webkit.WebView) web.getView());
    }

    /** The HTML page the detail handed to its web view. */
    static String page(Activity detail) {
        UiWait.until("the page", () -> web(detail).getLastLoadDataWithBaseURL() != null);
        return web(detail).getLastLoadDataWithBaseURL().data;
    }

    /** The text of every comment the comment list shows. */
    static String shownComments(CommentListActivity list) {
        ExpandableListView view = list.findViewById(R.id.comment_list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, view);
            out.append(((TextView) row.findViewById(R.id.comment)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The comment the stand-in keeps with that text, or null. */
    static JsonObject comment(String text) {
        for (JsonObject c : StubServer.store().comments()) {
            if (c.get("CommentContent").getAsString().equals(text)) {
                return c;
            }
        }
        return null;
    }

    static boolean favourited(String globalId) {
        for (JsonObject f : StubServer.store().favourites()) {
            if (f.get("GlobalID").getAsString().equals(globalId) && f.get("UID").getAsString().equals(MyApplication.userBean.uid)) {
                return true;
            }
        }
        return false;
    }

    /** The user drags the bar to progress and lets go. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** The images the app wrote to its temp folder, oldest first. */
    static File[] tempImages() {
        File[] files = new File(Const.APP_TEMP).listFiles((dir, name) -> name.startsWith("temp_"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        return files;
    }
}
