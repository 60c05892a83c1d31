/*
 * Drives the article, picture-set, video and doodle screens in Robolectric against the stub server
 * that Home.prepare starts, and checks what each screen shows and what it sends back. Each test
 * reads the expected data through Reading.article, opens the screen with Reading.open, and polls
 * with UiWait.until because server replies arrive asynchronously. A screen started from another
 * one is built through Home.started, which takes the next started intent off the caller, so the
 * click must come before that call. Setup clears the user, so tests that post call logIn first.
 */
package com.torvenia.ourjiangsu.activity.comment;

import static com.torvenia.ourjiangsu.activity.comment.Reading.article;
import static com.torvenia.ourjiangsu.activity.comment.Reading.loaded;
import static com.torvenia.ourjiangsu.activity.comment.Reading.logIn;
import static com.torvenia.ourjiangsu.activity.comment.Reading.open;
import static com.torvenia.ourjiangsu.activity.comment.Reading.page;
import static com.torvenia.ourjiangsu.activity.comment.Reading.shownComments;
import static com.torvenia.ourjiangsu.activity.comment.Reading.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.home.VideoDetailActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.views.MyStandardGSYVideoPlayer;
import com.torvenia.ourjiangsu.views.TuYaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The reading jobs, each opened from the list item that opens it, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class ReadingTest {

    @Before
    public void setUp() {
        // Pauses the frame choreographer, starts the stub server, grants permissions and marks the
        // privacy terms accepted; it must run before any screen is built.
        Home.prepare();
        // Initialises the image loader that the picture screens load through.
        MyApplication.initImageLoader(RuntimeEnvironment.getApplication());
        // Clearing the stored user makes each test start logged out, so one test's login cannot
        // carry into the next.
        MyApplication.userBean = null;
        // Fixes the stored text-size progress at 33, so every test starts from the same size;
        // textSizeChangesThePage expects news.css at this setting.
        Utils.saveIntData(RuntimeEnvironment.getApplication(), "textprogress", 33);
        // Reports the network as Wi-Fi through Reading, so screens that check the connection type
        // see Wi-Fi.
        Reading.network(NetTools.WIFI);
    }

    @Test
    public void articleShowsItsTitleAndBodyFromTheServer() {
        // The expected title and body come from the same server data the screen loads, so nothing
        // is hard-coded here.
        JsonObject a = article(20010);
        NewDetailActivity detail = open(20010, NewDetailActivity.class);

        // The page HTML is also passed as the failure message, so a mismatch prints the whole
        // page.
        String html = page(detail);
        assertTrue(html, html.contains("<title>" + a.get("Title").getAsString() + "</title>"));
        assertTrue(html, html.contains(a.getAsJsonObject("Content").get("body").getAsString()));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_loading).getVisibility());
    }

    @Test
    public void commentSentFromTheReplyBoxIsListed() {
        // Sending a comment needs a logged-in user.
        logIn();
        NewDetailActivity detail = open(20004, NewDetailActivity.class);
        loaded(detail);

        detail.findViewById(R.id.reply_edittext).performClick();
        // The intent is peeked before Home.started consumes it, because receiveResult below needs
        // that same intent to route the result back.
        Intent toReply = shadowOf(detail).peekNextStartedActivity();
        ReplyPopActivity reply = Home.started(detail, ReplyPopActivity.class);
        ((EditText) reply.findViewById(R.id.reply_edittext)).setText("运河边的清晨真美");
        reply.findViewById(R.id.submit_btn).performClick();
        // The reply screen finishes only after the post returns, so the test waits on isFinishing
        // instead of checking at once.
        UiWait.until("the comment sent", reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Robolectric does not pass results between activities by itself, so RESULT_OK is
        // delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(toReply, Activity.RESULT_OK, null);

        detail.findViewById(R.id.allreply_btn).performClick();
        CommentListActivity list = Home.started(detail, CommentListActivity.class);
        // The list fills from the server asynchronously, so this polls until the typed comment
        // appears.
        UiWait.until("the comments listed", () -> shownComments(list).contains("运河边的清晨真美"));
    }

    @Test
    public void likeAndFavouriteAreKeptByTheServer() {
        logIn();
        NewDetailActivity detail = open(20005, NewDetailActivity.class);
        loaded(detail);
        // The count is read first so the check holds whatever the server starts with: a shown 12
        // must become 13.
        int before = Integer.parseInt(text(detail, R.id.prisednum_tv));

        detail.findViewById(R.id.prisedbtn).performClick();
        UiWait.until("the like counted", () -> text(detail, R.id.prisednum_tv).equals(String.valueOf(before + 1)));
        detail.findViewById(R.id.share_btn).performClick();
        // The collect button lives in the share dialog, so that dialog must be opened first.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_collect).performClick();
        // Polls the server's favourites rather than the screen, which proves the favourite was
        // stored.
        UiWait.until("the favourite kept", () -> Reading.favourited("20005"));

        // A fresh screen for the same article can show only what the server kept, not the first
        // screen's local state.
        NewDetailActivity again = open(20005, NewDetailActivity.class);
        loaded(again);
        assertEquals(String.valueOf(before + 1), text(again, R.id.prisednum_tv));
        again.findViewById(R.id.share_btn).performClick();
        ImageView collect = ShadowDialog.getLatestDialog().findViewById(R.id.btn_collect);
        // The collected icon is identified by the resource its drawable was created from.
        assertEquals(R.mipmap.btn_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textSizeChangesThePage() {
        NewDetailActivity detail = open(20011, NewDetailActivity.class);
        // news.css is the stylesheet for the starting size stored in setUp.
        assertTrue(page(detail).contains("/ui/news/css/news.css"));

        detail.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_fontsize).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        // Moving the size bar to 95 should switch the page to the larger stylesheet.
        Reading.drag((SeekBar) sizes.findViewById(R.id.textsize_seekbar), 95);

        // The page is read again because the screen rebuilds its HTML after the size change.
        assertTrue(page(detail), page(detail).contains("/ui/news/css/news_sb.css"));
    }

    @Test
    public void pictureSetPagesThroughItsImages() {
        // A picture set's Content is a JSON array with one object per picture.
        JsonArray pictures = article(20018).getAsJsonArray("Content");
        ImagesActivity images = open(20018, ImagesActivity.class);
        // Waits until the total counter equals the number of pictures the server sent.
        UiWait.until("the picture set", () -> text(images, R.id.tvtotal).equals(String.valueOf(pictures.size())));
        assertEquals("1", text(images, R.id.tvcurrent));

        ((ViewPager) images.findViewById(R.id.viewpager)).setCurrentItem(2);

        // setCurrentItem(2) selects the third picture, so the one-based counter reads 3 and the
        // caption is the Summary of array element 2.
        assertEquals("3", text(images, R.id.tvcurrent));
        assertEquals(pictures.get(2).getAsJsonObject().get("Summary").getAsString(), text(images, R.id.description));
    }

    @Test
    public void videoDetailHandsItsUrlToThePlayer() {
        JsonObject v = article(20021);
        VideoDetailActivity video = open(20021, VideoDetailActivity.class);
        UiWait.until("the video detail", () -> text(video, R.id.tv_title).equals(v.get("Title").getAsString()));

        MyStandardGSYVideoPlayer player = video.findViewById(R.id.video_item_player);
        assertEquals(v.get("VideoUrl").getAsString(), player.getUrl());
        // Playback starts asynchronously; the player must be both the manager's current listener
        // and playing.
        UiWait.until("the video playing", () -> GSYVideoManager.instance().listener() == player && GSYVideoManager.instance().isPlaying());
    }

    @Test
    public void doodleIsDrawnAndHandedOn() {
        ImagesActivity images = open(20019, ImagesActivity.class);
        UiWait.until("the picture set", () -> !text(images, R.id.tvtotal).isEmpty());
        images.findViewById(R.id.image_graffiti).performClick();
        TuYaActivity tuya = Home.started(images, TuYaActivity.class);

        ViewGroup canvas = tuya.findViewById(R.id.tuyacontent_layout);
        // The drawing view is taken as the last child of the canvas layout.
        TuYaView doodle = (TuYaView) canvas.getChildAt(canvas.getChildCount() - 1);
        // All three events share the down time t so they form one gesture, with event times
        // stepping by 10 ms.
        long t = SystemClock.uptimeMillis();
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        doodle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        tuya.findViewById(R.id.share_tv).performClick();
        // Sharing goes through an item in the share dialog, which must be open first.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_sinaweobo).performClick();

        UiWait.until("the doodle shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the success toast, at least one temporary image must exist, and the last one
        // listed must have content.
        File[] drawn = Reading.tempImages();
        assertTrue(drawn.length > 0 && drawn[drawn.length - 1].length() > 0);
    }
}
