/*
 * Exercises the subscription channel and the publisher screens through the Local and Home helpers.
 * A test reaches the channel from the nav button on the first news channel and opens the
 * subscription screen from the press fragment. It then acts on the ViewPager's pages: page 0 holds
 * my subscriptions and page 1 holds all publishers. Effects on the server are read back from the
 * StubServer store, where each subscription is a row of the subscriptions table keyed by UID. Each
 * test therefore checks both the screen text and the stored rows.
 */
package com.torvenia.ourjiangsu.activity.localmatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.Local;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.NavButtonActivity;
import com.torvenia.ourjiangsu.activity.home.PressFragment;
import com.torvenia.ourjiangsu.activity.me.LoginActivity;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The publishers: subscribing, my subscriptions, a publisher's page and the publisher search, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class PublisherTest {

    @Before
    public void setUp() {
        // Runs before every test; the tests that need a signed-in user call Local.logIn
        // themselves.
        Local.prepare();
    }

    /** The subscription channel, opened from its nav button on the first channel. */
    private static NavButtonActivity pressChannel() {
        MainActivity main = Home.launchMain().get();
        // Waits until the main pager's first page has a view, because the pager creates its
        // fragments after launch.
        UiWait.until("first channel", () -> Local.page(Home.pager(main)).getView() != null);
        View first = Local.page(Home.pager(main)).getView();
        Home.waitForText(first, "订阅");
        // Clicks the linear_item of the row that holds the label, not the label itself.
        Local.inRowOf(first, "订阅", R.id.linear_item).performClick();
        NavButtonActivity press = Home.started(main, NavButtonActivity.class);
        // The press fragment is attached after the activity starts, so the helper waits for it
        // before returning.
        UiWait.until("subscription channel", () -> Local.fragment(press, PressFragment.class) != null);
        return press;
    }

    private static SubscriptionActivity subscriptions() {
        NavButtonActivity press = pressChannel();
        // The tv_press_no view of the press fragment is the entry to SubscriptionActivity.
        Local.fragment(press, PressFragment.class).tv_press_no.performClick();
        return Home.started(press, SubscriptionActivity.class);
    }

    private static List<JsonObject> held() {
        // Returns the stored subscriptions of user 10001, the uid the assertions expect
        // Local.logIn to sign in.
        return StubServer.store().where("subscriptions", "UID", "10001");
    }

    @Test
    public void aSubscribedPublisherShowsInMySubscriptionsAndLeavesWhenUnsubscribed() {
        Local.logIn();
        SubscriptionActivity sub = subscriptions();
        MySubScriptionFragment mine = Local.fragment(sub, MySubScriptionFragment.class);
        // A user with no subscriptions sees the empty-list placeholder on page 0.
        Home.waitForText(mine.getView(), "暂无订阅");

        sub.mViewPager.setCurrentItem(1);
        View all = Local.page(sub.mViewPager).getView();
        Home.waitForText(all, "市政务发布");
        // Tapping tv_public in the publisher's row subscribes. The wait then requires exactly one
        // stored row, and that row must be for publisher p1002.
        Local.inRowOf(all, "市政务发布", R.id.tv_public).performClick();
        UiWait.until("subscription held", () -> held().size() == 1);
        assertEquals("p1002", held().get(0).get("PublisherID").getAsString());

        sub.mViewPager.setCurrentItem(0);
        // onRefresh is called directly, so the list reloads from the server and picks up the new
        // subscription.
        mine.onRefresh();
        Home.waitForText(mine.getView(), "市政务发布");

        ((View) Local.inRowOf(mine.getView(), "市政务发布", R.id.image_public).getParent()).performClick();
        // The parent of the avatar in my list opens the publisher's detail page. There the button
        // reads the unsubscribe label because the user is already subscribed.
        LocalMatrixDetailActivity detail = Home.started(sub, LocalMatrixDetailActivity.class);
        View subscribe = detail.findViewById(R.id.subscribe_tv);
        Home.waitForText(subscribe, "取消订阅");
        // Unsubscribing must delete the stored row and turn the button back to the subscribe
        // label.
        subscribe.performClick();
        UiWait.until("subscription dropped", () -> held().isEmpty());
        Home.waitForText(subscribe, "订阅");

        // After another refresh, the list must show the placeholder and no longer the publisher.
        mine.onRefresh();
        UiWait.until("no subscriptions left", () -> Home.texts(mine.getView()).contains("暂无订阅")
                && !Home.texts(mine.getView()).contains("市政务发布"));
    }

    @Test
    public void aPublishersPageShowsItsNewsAndAsksAGuestToLogInToSubscribe() {
        NavButtonActivity press = pressChannel();
        View header = Local.fragment(press, PressFragment.class).getView();
        // Waits until the recommended-publishers RecyclerView exists and has laid out at least one
        // child, so that getChildAt(0) below has a row to click.
        UiWait.until("recommended publishers", () -> Local.fragment(press, PressFragment.class).getView()
                .findViewById(R.id.rv_press_mark) != null && ((android.support.v7.widget.RecyclerView) header
                .findViewById(R.id.rv_press_mark)).getChildCount() > 0);
        ((android.support.v7.widget.RecyclerView) header.findViewById(R.id.rv_press_mark)).getChildAt(0).performClick();
        LocalMatrixDetailActivity detail = Home.started(press, LocalMatrixDetailActivity.class);
        Home.waitForText(Local.content(detail), "省政务发布：今日要闻速览");
        assertTrue(Home.texts(Local.content(detail)).contains("省政府新闻办官方发布"));

        View subscribe = detail.findViewById(R.id.subscribe_tv);
        Home.waitForText(subscribe, "订阅");
        // As a guest, tapping subscribe starts LoginActivity and leaves the subscriptions table
        // empty.
        subscribe.performClick();
        assertEquals(LoginActivity.class.getName(), Home.next(detail).getComponent().getClassName());
        assertTrue(StubServer.store().subscriptions().isEmpty());
    }

    @Test
    public void publisherSearchFindsByKeyword() {
        Local.logIn();
        SubscriptionActivity sub = subscriptions();
        sub.mViewPager.setCurrentItem(1);
        Fragment allPage = Local.page(sub.mViewPager);
        Home.waitForText(allPage.getView(), "省政务发布");
        EditText box = allPage.getView().findViewById(R.id.et_search);
        box.requestFocus();
        box.setText("政务");
        // The keyboard's search action starts PublishSearchActivity with the typed keyword.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        PublishSearchActivity search = Home.started(sub, PublishSearchActivity.class);
        Home.waitForText(Local.content(search), "市政务发布");
        // Matching is by keyword: both publishers whose names contain it are listed, and a
        // publisher without it is not.
        assertTrue(Home.texts(Local.content(search)).contains("省政务发布"));
        assertFalse(Home.texts(Local.content(search)).contains("新闻频道"));
    }

    @Test
    public void aSearchWithoutMatchSaysSoAndABlankOneIsNotSent() {
        Local.logIn();
        SubscriptionActivity sub = subscriptions();
        sub.mViewPager.setCurrentItem(1);
        Fragment allPage = Local.page(sub.mViewPager);
        Home.waitForText(allPage.getView(), "省政务发布");
        EditText box = allPage.getView().findViewById(R.id.et_search);
        box.requestFocus();
        // A query of spaces only is refused with a toast, and no request reaches
        // /Publisher/Search, so lastRequest stays null.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.store().lastRequest("/Publisher/Search"));

        // A query with no matching publisher still opens the search screen, which shows tv_none
        // and hides the result list.
        box.setText("天气");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PublishSearchActivity search = Home.started(sub, PublishSearchActivity.class);
        UiWait.until("no match said", () -> search.tv_none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.search_recylerview).getVisibility());
    }
}
