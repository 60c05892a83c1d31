/*
 * Drives MainActivity's news index through the Home helper against StubServer. Each test launches
 * the main screen, waits with UiWait or Home.waitForText until the requested content is shown, and
 * only then taps or asserts, because the lists fill asynchronously. Taps go through Home.tapTab,
 * tapRow, tapBanner or a view's performClick. The intent or activity they start is then taken with
 * Home.next or Home.started. StubServer.store() keeps the requests the app made, so a test can
 * check the parameters sent as well as what is shown.
 */
package com.torvenia.ourjiangsu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.InteractiveFragment;
import com.torvenia.ourjiangsu.activity.LiveFragment;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.VodFragment;
import com.torvenia.ourjiangsu.activity.comment.ImagesActivity;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.activity.live.LiveVideoActivity;
import com.torvenia.ourjiangsu.views.MyRecyclerView;
import com.torvenia.stubserver.StubServer;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import android.webkit.WebView;

import com.torvenia.ourjiangsu.activity.NavButtonActivity;
import com.torvenia.ourjiangsu.views.SetChannelDialog;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.ourjiangsu.views.draggrid.DragSortGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The main screen and the news tab, from the start, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each launch starts from the state Home.prepare sets up rather
        // than from what an earlier test left behind.
        Home.prepare();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMainScreenShowsTheChannelsAndTheFirstChannelsNews() {
        MainActivity main = Home.launchMain().get();

        // The whole list is compared with equals, so the count, the spelling and the order of the
        // ten channels must all match.
        List<String> names = Arrays.asList("要闻", "江苏", "视频", "城市", "专题", "订阅", "栏目", "人事", "图片", "活动");
        UiWait.until("the channel names drawn on the tabs", () -> names.equals(Home.drawnTabs(main)));
        // The cast only holds while the first channel's page is an ItemFragment; another page type
        // fails here with a ClassCastException.
        ItemFragment first = (ItemFragment) Home.page(main);
        // Waiting for a list title first makes sure the channel's data has arrived before the
        // banner's text is read.
        Home.waitForText(first.getView(), "一分钟看懂江苏夏粮收购");
        assertTrue("the banner shows the head pictures", Home.texts(first.getView()).contains("长江大保护十年成效显著 沿江生态廊道全线贯通"));
    }

    @Test
    public void theTabsAndTheChannelsSwitchWhatIsShown() {
        MainActivity main = Home.launchMain().get();

        // Pairs with ids by index: tapping ids[i] must show a fragment of class tabs[i]. The last
        // pair goes back to the news index, so the channel taps below act on it.
        Class<? extends Fragment>[] tabs = new Class[]{LiveFragment.class, VodFragment.class, InteractiveFragment.class, MeFragment.class, IndexFragment.class};
        int[] ids = {R.id.ll_live, R.id.ll_audio, R.id.ll_interactive, R.id.ll_me, R.id.ll_news};
        for (int i = 0; i < ids.length; i++) {
            Home.tab(main, ids[i], tabs[i]);
        }
        // Tab index 1 is the second channel in the list checked above.
        Home.tapTab(main, 1);
        Fragment jiangsu = Home.page(main);
        Home.waitForText(jiangsu.getView(), "网上办事大厅上线“一件事”集成服务");
        // The first channel's headline must be gone, which shows the page was replaced rather than
        // added to.
        assertFalse(Home.texts(jiangsu.getView()).contains("一分钟看懂江苏夏粮收购"));
    }

    @Test
    public void theNextPageLoadsAtTheEndAndAPullStartsAgain() {
        MainActivity main = Home.launchMain().get();
        View page = Home.page(main).getView();
        Home.waitForText(page, "一分钟看懂江苏夏粮收购");
        MyRecyclerView list = page.findViewById(R.id.recyclerView);

        // Drags from y 1200 up to y 200, an upward swipe that scrolls to the end of the list and
        // asks for the next page.
        Home.drag(list, 1200, 200);
        // The adapter holds one extra row besides the items. The first page gives 1 + 14 = 15
        // rows, so reaching 1 + 18 = 19 means the next page added four items.
        UiWait.until("the next page", () -> list.getAdapter().getItemCount() == 1 + 18);
        assertEquals("1317600", StubServer.store().lastRequest("/v2.0/Nav/10000001").param("OrderIndex", ""));
        // Position 18 is the last row; scrolling there binds it, so its title can be found as
        // text.
        list.scrollToPosition(18);
        Home.waitForText(page, "泰州生物医药产业园新增一批创新药项目");

        list.scrollToPosition(0);
        // A pull only refreshes from the top, so this waits until the list can no longer scroll up
        // before dragging.
        UiWait.until("the top", () -> !list.canScrollVertically(-1));
        // Drags down from y 100 to y 1100 on the refresh layout, which starts a reload from the
        // first page.
        Home.drag(page.findViewById(R.id.refresh_layout), 100, 1100);
        // Ends running animations so the refresh is not left waiting on them.
        Home.endAnimations(main);
        // Back to 1 + 14 rows: the reload replaced the list rather than appending to it.
        UiWait.until("the first page again", () -> list.getAdapter().getItemCount() == 1 + 14);
        // The reload asks with an OrderIndex of "0", unlike the next-page request above.
        assertEquals("0", StubServer.store().lastRequest("/v2.0/Nav/10000001").param("OrderIndex", ""));
    }

    @Test
    public void anItemOfEachTypeOpensItsScreen() {
        MainActivity main = Home.launchMain().get();
        View page = Home.page(main).getView();
        Home.waitForText(page, "一分钟看懂江苏夏粮收购");
        // Each row holds the title to tap, the activity class it must open and the "id" extra that
        // activity must receive.
        Object[][] rows = {
                {"苏州工业园区发布人才新政", NewDetailActivity.class, "20004"},
                {"一分钟看懂江苏夏粮收购", VideoDetailActivity.class, "20020"},
                {"镜头里的江南梅雨季", ImagesActivity.class, "20017"},
                {"网上办事大厅上线“一件事”集成服务", WebContentActivity.class, "20024"},
                {"聚焦江苏两会", TopicDetailActivity.class, "20029"},
        };
        for (Object[] row : rows) {
            Home.tapRow((RecyclerView) page.findViewById(R.id.recyclerView), (String) row[0]);
            // Home.next takes the intent that the tap started, so each row sees only its own
            // intent and not the previous row's.
            Intent opened = Home.next(main);
            assertEquals((String) row[0], ((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            assertEquals((String) row[0], row[2], opened.getStringExtra("id"));
        }
        // A banner picture opens the live room, not an article screen.
        Home.tapBanner(page, "直播｜江苏省政府新闻发布会");
        Intent live = Home.next(main);
        assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("30001", live.getStringExtra("id"));
        Home.withText(page, "进入专题").performClick();
        Intent topic = Home.next(main);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("20031", topic.getStringExtra("id"));
    }

    @Test
    public void anEditedChannelOrderIsKeptAfterARestart() {
        ActivityController<MainActivity> first = Home.launchMain();
        MainActivity main = first.get();
        // The right-hand view of the index opens the channel dialog, which the test then reads
        // from the fragment's setChannelDialog field.
        Home.index(main).getView().findViewById(R.id.rightview).performClick();
        SetChannelDialog dialog = Home.index(main).setChannelDialog;
        DragSortGridView mine = dialog.findViewById(R.id.topgridview);
        DragSortGridView more = dialog.findViewById(R.id.bottomgridview);
        // getChildCount counts the views laid out, so ten children means all ten of my channels
        // are on screen and clickable.
        UiWait.until("my channels", () -> mine.getChildCount() == 10);

        // Enters edit mode; the second click on the same view leaves it, and only then must the
        // tabs take the new order.
        dialog.findViewById(R.id.edit).performClick();
        // In edit mode, tapping position 1 (江苏) moves it from the top grid to the bottom one.
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        UiWait.until("江苏 moved to the other channels", () -> {
            // Ends the move animation on every poll, so the counts can settle.
            Home.endAnimations(main);
            return mine.getCount() == 9 && more.getCount() == 1;
        });
        // The bottom adapter already counts the item, but getChildAt(0) needs its view laid out
        // before it can be clicked.
        UiWait.until("the other channels shown", () -> more.getChildCount() == 1);
        // Moving it back appends it to the end of my channels, which is why 江苏 comes last in the
        // expected order.
        more.performItemClick(more.getChildAt(0), 0, 0);
        UiWait.until("江苏 back at the end", () -> {
            Home.endAnimations(main);
            return mine.getCount() == 10 && more.getCount() == 0;
        });
        dialog.findViewById(R.id.edit).performClick();
        List<String> order = Arrays.asList("要闻", "视频", "城市", "专题", "订阅", "栏目", "人事", "图片", "活动", "江苏");
        // The pager's adapter is checked for null because the tabs are rebuilt after editing, and
        // reading them too early would fail.
        UiWait.until("the new order on the tabs", () -> Home.pager(main).getAdapter() != null && order.equals(Home.tabs(main)));

        // The first activity is destroyed and a new one is launched, so the order read afterwards
        // must come from what was stored and not from memory.
        first.pause().stop().destroy();
        assertEquals(order, Home.tabs(Home.launchMain().get()));
    }

    @Test
    public void aSearchShowsTheMatchingItemsAndIsRemembered() {
        MainActivity main = Home.launchMain().get();
        View page = Home.page(main).getView();
        // The search bar on the news page opens SearchActivity.
        page.findViewById(R.id.head_rl_search).performClick();
        SearchActivity search = Home.started(main, SearchActivity.class);
        Home.waitForText(search.getWindow().getDecorView(), "高考");

        EditText words = search.findViewById(R.id.et_search);
        words.setText("大运河");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Peeks without consuming the intent, so Home.started below still finds the results
        // activity. The intent is kept to hand the result back later.
        Intent asked = shadowOf(search).peekNextStartedActivityForResult().intent;
        SearchDetailActivity results = Home.started(search, SearchDetailActivity.class);
        Home.waitForText(results.getWindow().getDecorView(), "大运河文化带建设取得新进展");
        // A headline that does not contain the search words is absent, so the results are filtered
        // and not the full list.
        assertFalse(Home.texts(results.getWindow().getDecorView()).contains("扬州早茶入选省级非遗代表性项目名录"));

        results.onBackPressed();
        // Robolectric does not pass results between activities by itself, so the results screen's
        // result is delivered to the search screen by hand.
        shadowOf(search).receiveResult(asked, shadowOf(results).getResultCode(), shadowOf(results).getResultIntent());
        UiWait.until("the search in the history", () -> Home.texts(search.findViewById(R.id.main_rl)).contains("大运河"));
        // A fresh SearchActivity must list the same words, showing that the history outlives the
        // first instance.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        UiWait.until("the history kept", () -> Home.texts(again.findViewById(R.id.main_rl)).contains("大运河"));
    }

    @Test
    public void aColumnATopicAndTheDailySelectionOpen() {
        MainActivity main = Home.launchMain().get();
        View news = Home.page(main).getView();
        Home.waitForText(news, "每日精选");
        news.findViewById(R.id.rl_daily_selection).performClick();
        DailySelectionActivity daily = Home.started(main, DailySelectionActivity.class);
        Home.waitForText(daily.getWindow().getDecorView(), "扬州早茶入选省级非遗代表性项目名录");
        TextView lunar = daily.findViewById(R.id.tv_lunar_calendar);
        // Only the "农历" prefix is checked, since the rest of the text changes from day to day.
        assertTrue(lunar.getText().toString().startsWith("农历"));

        // Tab index 6 is 栏目 in the channel list, whose rows open ColumnDetailActivity.
        Home.tapTab(main, 6);
        View columns = Home.page(main).getView();
        Home.waitForText(columns, "财经");
        Home.tapRow((RecyclerView) columns.findViewById(R.id.recyclerView), "财经");
        ColumnDetailActivity column = Home.started(main, ColumnDetailActivity.class);
        Home.waitForText(column.getWindow().getDecorView(), "江苏外贸进出口保持增长");
        assertTrue(Home.texts(column.getWindow().getDecorView()).containsAll(Arrays.asList("财经", "一季度江苏经济运行稳中向好")));

        // Tab index 4 is 专题, whose rows open TopicDetailActivity.
        Home.tapTab(main, 4);
        View topics = Home.page(main).getView();
        Home.waitForText(topics, "聚焦江苏两会");
        Home.tapRow((RecyclerView) topics.findViewById(R.id.recyclerView), "聚焦江苏两会");
        TopicDetailActivity topic = Home.started(main, TopicDetailActivity.class);
        Home.waitForText(topic.getWindow().getDecorView(), "代表风采");
        // Tapping a section's header opens LookMoreNewsActivity, which must take the section name
        // as its title.
        Home.withText(topic.getWindow().getDecorView(), "代表风采").performClick();
        LookMoreNewsActivity more = Home.started(topic, LookMoreNewsActivity.class);
        Home.waitForText(more.getWindow().getDecorView(), "代表建议：加快发展新质生产力");
        assertEquals("代表风采", ((TextView) more.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void eachKindOfChannelShowsItsOwnPage() {
        MainActivity main = Home.launchMain().get();
        // Each row holds the tab index, the exact fragment class expected and a text that class's
        // page must show.
        Object[][] channels = {
                {4, TopicFragment.class, "运河名城 千年文脉"},
                {5, PressFragment.class, "省政务发布：今日要闻速览"},
                {6, SecondColumnFragment.class, "文旅"},
                {7, DoubleListFragment.class, "省人大常委会任免名单"},
        };
        for (Object[] channel : channels) {
            Home.tapTab(main, (Integer) channel[0]);
            Fragment page = Home.page(main);
            // Class names are compared rather than using instanceof, so a subclass of the expected
            // fragment would fail.
            assertEquals(((Class<?>) channel[1]).getName(), page.getClass().getName());
            Home.waitForText(page.getView(), (String) channel[2]);
        }
        // After the loop, the page shown is index 7's, the two-list fragment.
        assertTrue(Home.texts(Home.page(main).getView()).contains("任免"));

        // Index 9 is the last channel; it shows a web page instead of a native list.
        Home.tapTab(main, 9);
        Fragment web = Home.page(main);
        assertEquals(VodWebFragment.class.getName(), web.getClass().getName());
        X5WebView view = web.getView().findViewById(R.id.webview);
        // String.valueOf turns a null URL into "null", so the poll keeps waiting instead of
        // throwing before any page is loaded.
        UiWait.until("the channel's page loaded", () -> String.valueOf(shadowOf((WebView) view.getView()).getLastLoadedUrl())
                .contains("/app/activity/index.html"));
    }

    @Test
    public void aNavButtonOpensItsChannel() {
        MainActivity main = Home.launchMain().get();
        View news = Home.page(main).getView();
        Home.waitForText(news, "政务");
        View button = Home.withText(news, "政务");
        // The matched text sits inside the button. The click goes to its nearest ancestor with the
        // id linear_item, not to the text view.
        while (button.getId() != R.id.linear_item) {
            button = (View) button.getParent();
        }
        button.performClick();

        NavButtonActivity channel = Home.started(main, NavButtonActivity.class);
        // The opened screen must be titled with the button's own name.
        assertEquals("政务", ((TextView) channel.findViewById(R.id.tv_title)).getText().toString());
        Home.waitForText(channel.findViewById(R.id.frame_body), "省政府常务会议研究部署重点工作");
    }
}
