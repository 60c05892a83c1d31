/*
 * Covers the interactive tab and the full lists of topics and works it opens. Each test starts
 * with Local.prepare, may edit StubServer's stored tables before launching MainActivity, and
 * switches to the tab with showTab. tearDown resets the server, so edits made by one test do not
 * reach the next. count gives 0 while a list has no adapter, so the waits can poll before the
 * lists are built.
 */
package com.torvenia.ourjiangsu.activity.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.InteractiveFragment;
import com.torvenia.ourjiangsu.activity.Local;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

/** The interactive tab, its topics and works, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class InteractiveTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any changes a test makes to StubServer's tables.
        Local.prepare();
    }

    /** Some tests change the stand-in's data: the tests after them get it back as the data file has it. */
    @After
    public void tearDown() {
        StubServer.reset();
    }

    private static View showTab(MainActivity main) {
        // Taps the interactive tab button and returns the view of the InteractiveFragment it must
        // show.
        return Home.tab(main, R.id.ll_interactive, InteractiveFragment.class).getView();
    }

    private static int count(View root, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(list)).getAdapter();
        // A list that has not been given an adapter yet counts as empty, so waits can poll it
        // without a NullPointerException.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void theTabShowsTopicsAndWorksAndOpensAllTopicsAndAllWorks() {
        MainActivity main = Home.launchMain().get();
        View tab = showTab(main);

        Home.waitForText(tab, "我和我的家乡摄影大赛作品展");
        // The stored data has three topics, under the tab's limit, so all of them show.
        UiWait.until("three topics", () -> count(tab, R.id.rv_topic) == 3);
        assertTrue(Home.texts(tab).contains("童心绘运河 少儿绘画作品"));

        tab.findViewById(R.id.tv_topic).performClick();
        AllHDTopicActivity topics = Home.started(main, AllHDTopicActivity.class);
        Home.waitForText(Local.content(topics), "#小区停车难怎么解决#");
        assertTrue(Home.texts(Local.content(topics)).contains("326人参与"));
        ((View) Local.inRowOf(Local.content(topics), "#身边的好人好事#", R.id.rl_topic).getParent()).performClick();
        // Tapping a topic in the full list opens WebContentActivity with the topic's id.
        Intent web = Home.next(topics);
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("40002", web.getStringExtra("id"));

        tab.findViewById(R.id.tv_works).performClick();
        AllWorksActivity works = Home.started(main, AllWorksActivity.class);
        Home.waitForText(Local.content(works), "“最美河湖”随手拍优秀作品");
        // The title bar's first text names the works screen.
        assertEquals("我苏出品", Home.texts(works.findViewById(R.id.tv_title)).get(0));
    }

    @Test
    public void theTabShowsAtMostTenTopicsAndFiveWorksWhileTheFullListsShowAll() {
        // Rows are added straight to the stored table; tearDown's reset restores it for later
        // tests.
        List<JsonObject> topics = StubServer.store().table("hdTopics");
        // Nine copies of the first topic plus the three stored give twelve, two more than the
        // tab's limit of ten.
        for (int i = 1; i <= 9; i++) {
            JsonObject t = topics.get(0).deepCopy();
            // IDs 41001 to 41009 keep the copies distinct from each other and from the original.
            t.addProperty("ID", String.valueOf(41000 + i));
            t.addProperty("SpecialName", "话题" + i);
            topics.add(t);
        }
        JsonObject work = StubServer.store().find("articles", "GlobalID", 20074);
        for (int i = 1; i <= 3; i++) {
            JsonObject w = work.deepCopy();
            // The copies get GlobalIDs 20174, 20274 and 20374, and OrderIndex values one, two and
            // three below the original's, so they come after it in that order.
            w.addProperty("GlobalID", 20074 + 100 * i);
            w.addProperty("OrderIndex", work.get("OrderIndex").getAsInt() - i);
            w.addProperty("Title", "作品" + i);
            StubServer.store().table("articles").add(w);
        }
        MainActivity main = Home.launchMain().get();
        View tab = showTab(main);

        // 作品2 is still shown while 作品3 is cut off by the tab's limit of five works.
        Home.waitForText(tab, "作品2");
        assertEquals(10, count(tab, R.id.rv_topic));
        assertFalse(Home.texts(tab).contains("作品3"));

        tab.findViewById(R.id.tv_topic).performClick();
        AllHDTopicActivity all = Home.started(main, AllHDTopicActivity.class);
        // The full list reaches the last added topic, so it is not capped at ten.
        Home.waitForText(Local.content(all), "#话题9#");
        tab.findViewById(R.id.tv_works).performClick();
        AllWorksActivity allWorks = Home.started(main, AllWorksActivity.class);
        Home.waitForText(Local.content(allWorks), "作品3");
    }

    @Test
    public void withoutTopicsTheFullListSaysThereAreNone() {
        // Empties the topics table; tearDown's reset brings it back.
        StubServer.store().table("hdTopics").clear();
        MainActivity main = Home.launchMain().get();
        View tab = showTab(main);

        // Waits until the topic list has been asked for, so the empty answer has been received
        // before the full list is opened.
        UiWait.until("topics asked", () -> StubServer.store().lastRequest("/GetTopicList") != null);
        Home.waitForText(tab, "我和我的家乡摄影大赛作品展");
        tab.findViewById(R.id.tv_topic).performClick();
        AllHDTopicActivity all = Home.started(main, AllHDTopicActivity.class);
        // The empty state is shown as text in the full list.
        Home.waitForText(Local.content(all), "暂无数据");
    }
}
