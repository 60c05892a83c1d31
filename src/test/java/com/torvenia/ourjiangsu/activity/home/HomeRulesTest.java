/*
 * Checks, in Robolectric, the rules behind the home screens. These cover which screen and extras
 * BannerRedirectUtils picks for each article type, that an opened item is recorded in the reading
 * history, and that push data starts a screen from the application. They also cover how stored and
 * server channels decide the tabs, that the main screen rebuilds on a column channel, and the
 * lunar date text. Routing tests call recirect from a bare activity and read the intent it
 * started. Channel tests change the stored channels in the gap that launchMain leaves between the
 * splash and the main screen.
 */
package com.torvenia.ourjiangsu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.activity.comment.ImagesActivity;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.activity.comment.VideoNewsDetailActivity;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.live.LiveVideoActivity;
import com.torvenia.ourjiangsu.activity.me.HistoryDatabase;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;
import com.torvenia.ourjiangsu.util.Lunar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The rules the home jobs rest on: where an item leads, which channels show and in what order, the lunar date. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class HomeRulesTest {
    /**
     * Kept from setUp for the push test, which starts screens from the application rather than an
     * activity.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Home.prepare();
    }

    /**
     * Every field derives from the id, e.g. id 22 gives the title 条目22 and an Href ending in
     * 22.html, so each case can predict its extras.
     */
    private static NewsListBean item(int type, String id) {
        NewsListBean bean = new NewsListBean();
        bean.ArticleType = type;
        bean.GlobalID = id;
        bean.Title = "条目" + id;
        bean.Summary = "摘要";
        bean.Href = "http://www.portal.example/app/article/" + id + ".html";
        return bean;
    }

    /** The screen an item opens from a list, or null. */
    private static Intent open(NewsListBean bean) {
        // A bare activity acts as the launching screen, so any started intent can only come from
        // recirect.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        BannerRedirectUtils.recirect(list, bean);
        // Null when recirect started nothing.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void eachArticleTypeLeadsToItsScreenWithWhatThatScreenReads() {
        // A type 2 item with a VideoUrl goes to the video detail, while a type 2 item without one,
        // as in the table, goes to VideoNewsDetailActivity.
        NewsListBean video = item(2, "20020");
        video.VideoUrl = "http://www.portal.example/media/video_20020.mp4";
        // A type 5 item with a TV live id opens the live screen keyed by that id; without one it
        // opens a web page.
        NewsListBean tvLive = item(5, "20026");
        tvLive.LitchiTVLiveGlobalID = "30001";
        // Each row holds an item, the screen it must open and its expected id extra; type 99
        // expects no id.
        Object[][] cases = {
                {item(1, "1"), NewDetailActivity.class, "1"},
                {video, VideoDetailActivity.class, "20020"},
                {item(2, "2"), VideoNewsDetailActivity.class, "2"},
                {item(3, "3"), ImagesActivity.class, "3"},
                {item(4, "4"), WebContentActivity.class, "4"},
                {tvLive, LiveVideoActivity.class, "30001"},
                {item(5, "5"), WebContentActivity.class, "5"},
                {item(22, "22"), TopicDetailActivity.class, "22"},
                {item(23, "23"), TopicDetailActivity.class, "23"},
                {item(99, "99"), WebContentActivity.class, null},
        };
        for (Object[] c : cases) {
            NewsListBean bean = (NewsListBean) c[0];
            Intent intent = open(bean);
            String what = "type " + bean.ArticleType + " " + bean.GlobalID;
            assertEquals(what, ((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            // A null expected value checks that no id extra was put at all, as for type 99.
            assertEquals(what, c[2], intent.getStringExtra("id"));
        }
        // The live screen gets the article's own id under globaliD as well as the live id under
        // id.
        assertEquals("20026", open(tvLive).getStringExtra("globaliD"));
        assertEquals(1, open(item(2, "2")).getIntExtra(WebContentActivity.WEB_TYPE, -1));
        assertEquals(WebContentActivity.WEB_TYPE_LIVE, open(item(5, "5")).getIntExtra(WebContentActivity.WEB_TYPE, -1));
        // Unknown types fall back to a web page of the item's Href.
        assertEquals("http://www.portal.example/app/article/99.html", open(item(99, "99")).getStringExtra("url"));
        assertEquals("条目22", open(item(22, "22")).getStringExtra("name"));

        // With no Href, an unknown type opens nothing, and a null item opens nothing instead of
        // failing.
        NewsListBean nowhere = item(99, "98");
        nowhere.Href = null;
        assertNull(open(nowhere));
        assertNull(open(null));
    }

    @Test
    public void anOpenedItemIsInTheReadingHistory() {
        // Routing alone must record the item; no screen is built.
        open(item(1, "777"));

        List<String> read = new ArrayList<>();
        for (NewsListBean bean : HistoryDatabase.getInstance().selectWatchhistory(0, 30)) {
            read.add(bean.GlobalID + " " + bean.Title);
        }
        assertTrue(read.toString(), read.contains("777 条目777"));
    }

    @Test
    public void aPushOpensItsItemEvenFromOutsideAScreen() {
        // The item is nested under Data; starting from the application context requires
        // FLAG_ACTIVITY_NEW_TASK, which the test checks.
        BannerRedirectUtils.pushData(app, "{\"ArticleType\":3,\"Data\":{\"GlobalID\":\"20017\",\"Title\":\"镜头里的江南梅雨季\"}}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20017", intent.getStringExtra("id"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The flat form, with GlobalID at the top level, is accepted as well.
        BannerRedirectUtils.pushData(app, "{\"ArticleType\":1,\"GlobalID\":\"20004\"}");
        assertEquals("20004", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void withoutStoredChannelsTheServersShowableChannelsAreShownAndStored() {
        // Deleting the stored channels between the splash and the main screen makes the main
        // screen fall back to the server's list.
        MainActivity main = Home.launchMain(() -> ChannelManage.getManage(MyApplication.helper).deleteAll()).get();

        List<String> shown = Arrays.asList("要闻", "江苏", "视频", "城市", "专题", "栏目", "人事", "图片", "活动");
        assertEquals("the publishers' channel (type 7) is left out", shown, Home.tabs(main));
        List<String> stored = new ArrayList<>();
        for (ChannelItem item : ChannelManage.getManage(MyApplication.helper).getUserChannel()) {
            stored.add(item.name);
        }
        // Tabs and stored user channels must match the same list, which shows the fallback list
        // was saved.
        assertEquals(shown, stored);
    }

    @Test
    public void theStoredOrderWinsOverTheServers() {
        // Moves the first stored channel to the end and saves the list, so 要闻, 江苏, ... must become
        // 江苏, ..., 要闻 on the tabs.
        MainActivity main = Home.launchMain(() -> {
            List<ChannelItem> channels = ChannelManage.getManage(MyApplication.helper).getUserChannel();
            ChannelItem first = channels.remove(0);
            channels.add(first);
            ChannelManage.getManage(MyApplication.helper).deleteAllChannel(channels, new ArrayList<ChannelItem>());
        }).get();

        List<String> tabs = Home.tabs(main);
        assertEquals("江苏", tabs.get(0));
        assertEquals("要闻", tabs.get(tabs.size() - 1));
    }

    @Test
    public void theMainScreenComesBackWhenTheSystemRebuildsItOnAColumnChannel() {
        ActivityController<MainActivity> controller = Home.launchMain();
        // Position 6 counts from zero along the channel strip.
        Home.tapTab(controller.get(), 6);
        Home.waitForText(Home.page(controller.get()).getView(), "文旅");

        Bundle saved = new Bundle();
        // Saves state, then tears the activity down in lifecycle order, as the system does before
        // rebuilding it.
        controller.saveInstanceState(saved).pause().stop().destroy();
        // setup(saved) restores from the bundle, so the fragments come back from saved state, and
        // the rebuilt page must still load its content.
        MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup(saved).get();
        Home.waitForText(Home.page(rebuilt).getView(), "一分钟看懂江苏夏粮收购");
    }

    @Test
    public void theLunarDateFollowsTheChineseCalendar() {
        // GregorianCalendar months count from zero, so each second argument is one below the
        // calendar month. The cases cover a plain day, New Year's day, the fifteenth of the eighth
        // month, a leap month and the thirtieth of the twelfth month.
        assertEquals("十月初五", new Lunar(new GregorianCalendar(2018, 10, 12)).toString());
        assertEquals("正月初一", new Lunar(new GregorianCalendar(2024, 1, 10)).toString());
        assertEquals("八月十五", new Lunar(new GregorianCalendar(2023, 8, 29)).toString());
        assertEquals("闰四月初一", new Lunar(new GregorianCalendar(2020, 4, 23)).toString());
        assertEquals("腊月三十", new Lunar(new GregorianCalendar(2024, 1, 9)).toString());
    }
}
