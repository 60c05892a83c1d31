/*
 * Checks the rules behind reading articles: reply targets in the comment list, a like counted
 * once, a comment sent after the network returns, blank comments refused, text-size style sheets
 * and the no-picture mode, the web page bridge, long-press images, the offline page and the
 * mobile-data video tip. Most tests open a screen through Reading, either by tapping its row in a
 * channel or through the list redirect. They then poll with UiWait and compare what the screen
 * shows with the records kept by StubServer.store(). setUp starts each test logged out and on
 * WiFi. Static flags that a test changes, such as automatic play, are set back to 0 before the
 * test returns.
 */
package com.torvenia.ourjiangsu.activity.comment;

import static com.torvenia.ourjiangsu.activity.comment.Reading.article;
import static com.torvenia.ourjiangsu.activity.comment.Reading.item;
import static com.torvenia.ourjiangsu.activity.comment.Reading.loaded;
import static com.torvenia.ourjiangsu.activity.comment.Reading.logIn;
import static com.torvenia.ourjiangsu.activity.comment.Reading.open;
import static com.torvenia.ourjiangsu.activity.comment.Reading.page;
import static com.torvenia.ourjiangsu.activity.comment.Reading.redirect;
import static com.torvenia.ourjiangsu.activity.comment.Reading.text;
import static com.torvenia.ourjiangsu.activity.comment.Reading.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.comment.model.NewsUtil;
import com.torvenia.ourjiangsu.activity.home.CommentListActivity;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.home.VideoDetailActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.model.NewsDetailBean;
import com.torvenia.ourjiangsu.model.NewsListBean;
import com.torvenia.ourjiangsu.views.MyStandardGSYVideoPlayer;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The rules the reading jobs rest on: replies, comment likes, text-size steps, the page bridge, network states. */
@RunWith(AppTestRunner.class)
public class ReadingRulesTest {

    /**
     * Each test opts into login and other network states itself; this is only the common starting
     * point.
     */
    @Before
    public void setUp() {
        Home.prepare();
        // The detail and full-image screens load pictures through ImageLoader, so it is set up as
        // the splash would do. The long-press test checks its disk cache.
        MyApplication.initImageLoader(RuntimeEnvironment.getApplication());
        // Logged out by default; tests that post or like call Reading.logIn, which loads user
        // 10001 from the stub data.
        MyApplication.userBean = null;
        // WiFi is the default, so detail pages load and videos do not stop at the mobile-data tip
        // unless a test switches networks.
        Reading.network(NetTools.WIFI);
    }

    private static CommentListActivity comments(String globalId) {
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("id", globalId)).setup().get();
        // Waits for a non-empty list, so it only works for articles whose stub data already has
        // comments.
        UiWait.until("the comments", () -> list.commentList != null && !list.commentList.isEmpty());
        return list;
    }

    private static View group(CommentListActivity list, int position) {
        ExpandableListView view = list.findViewById(R.id.comment_list);
        // With a null convertView the adapter builds a new, unattached row each call. Taps on it
        // go through whatever listeners the adapter set for that position.
        return view.getExpandableListAdapter().getGroupView(position, false, null, view);
    }

    @Test
    public void aReplyGoesToTheCommentItAnswersWhileItsNameStays() {
        logIn();
        CommentListActivity list = comments("20002");
        // The ID of the first comment, which the reply's Pid must match.
        String answered = list.commentList.get(0).ID;
        EditText box = list.findViewById(R.id.reply_content);

        group(list, 0).findViewById(R.id.to_comment).performClick();
        // Tapping reply on a comment fills the box with a reply prefix naming who is answered.
        assertTrue(box.getText().toString().startsWith("回复"));
        // append, not setText, keeps that prefix in place. The test name's point is that the reply
        // goes through while the name stays in the box.
        box.append("回帖说得在理");
        list.findViewById(R.id.replay).performClick();
        UiWait.until("the reply kept", () -> Reading.comment("回帖说得在理") != null);
        // Pid links the stored reply to the comment it answers.
        assertEquals(answered, Reading.comment("回帖说得在理").get("Pid").getAsString());
        UiWait.until("the reply listed", () -> {
            ExpandableListAdapter shown = ((ExpandableListView) list.findViewById(R.id.comment_list)).getExpandableListAdapter();
            // The new reply is expected as the first comment's second child row, and that row's
            // text ends with it.
            return shown.getChildrenCount(0) > 1 && ((TextView) shown.getChildView(0, 1, false, null, null)
                    .findViewById(R.id.name_comment)).getText().toString().endsWith("回帖说得在理");
        });
        ExpandableListAdapter adapter = ((ExpandableListView) list.findViewById(R.id.comment_list)).getExpandableListAdapter();

        // A child row's reply button is tapped first, but the box is then cleared. With the name
        // gone, the text becomes a new top-level comment, stored with Pid "0".
        adapter.getChildView(0, 0, false, null, null).findViewById(R.id.replay).performClick();
        box.setText("");
        box.append("另起一条");
        list.findViewById(R.id.replay).performClick();
        UiWait.until("the comment kept", () -> Reading.comment("另起一条") != null);
        assertEquals("0", Reading.comment("另起一条").get("Pid").getAsString());
    }

    @Test
    public void aCommentIsLikedOnceAndTheSecondTapSaysSo() {
        logIn();
        CommentListActivity list = comments("20001");
        View row = group(list, 0);
        row.findViewById(R.id.ll_dianzan).performClick();
        // Polls the same unattached row view, so its count must be updated on that very view,
        // going from empty or 0 to "1".
        UiWait.until("the like counted", () -> "1".equals(((TextView) row.findViewById(R.id.dianzan)).getText().toString()));

        // A second tap on a freshly built row must be refused with a toast saying the comment is
        // already liked. The support flag stays set and the store keeps exactly one support
        // record.
        group(list, 0).findViewById(R.id.ll_dianzan).performClick();
        UiWait.until("the second like refused", () -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list.commentList.get(0).support);
        assertEquals(1, StubServer.store().where("commentSupports", "CommentID", list.commentList.get(0).ID).size());
    }

    @Test
    public void aCommentWrittenOnceTheNetworkIsBackIsListed() {
        logIn();
        // The list is created while offline, and the network returns only before the comment is
        // written, so posting must not rely on what was fetched at start.
        Reading.network(NetTools.NONE);
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent().putExtra("id", "20002")).setup().get();
        Reading.network(NetTools.WIFI);
        ((EditText) list.findViewById(R.id.reply_content)).setText("网络回来后再评");
        list.findViewById(R.id.replay).performClick();

        UiWait.until("the comment listed", () -> Reading.shownComments(list).contains("网络回来后再评"));
    }

    @Test
    public void aFirstLikeIsSentAsALikeAndItsCountShown() {
        logIn();
        NewDetailActivity detail = open(20070, NewDetailActivity.class);
        loaded(detail);
        detail.findViewById(R.id.prisedbtn).performClick();
        // The count view is hidden until there is a like, so both its visibility and its text "1"
        // are checked.
        UiWait.until("the first like shown", () -> detail.findViewById(R.id.prisednum_tv).getVisibility() == View.VISIBLE
                && text(detail, R.id.prisednum_tv).equals("1"));

        ImagesActivity images = open(20018, ImagesActivity.class);
        // A non-empty total shows the picture set has loaded, so the count read next is the
        // server's.
        UiWait.until("the picture set", () -> !text(images, R.id.tvtotal).isEmpty());
        String before = text(images, R.id.tv_like_count);
        images.findViewById(R.id.image_like).performClick();
        // The count must go up by exactly one; a count of 4 shown before must become 5.
        UiWait.until("the like counted", () -> text(images, R.id.tv_like_count).equals(String.valueOf(Integer.parseInt(before) + 1)));
    }

    @Test
    public void aBlankCommentIsRefusedBeforeItIsSent() {
        logIn();
        // Read before the attempt, so an unchanged size proves nothing was sent.
        int sent = StubServer.store().comments().size();
        ReplyPopActivity reply = Robolectric.buildActivity(ReplyPopActivity.class, new Intent().putExtra("id", "20008")).setup().get();
        ((EditText) reply.findViewById(R.id.reply_edittext)).setText("   ");
        // The text is only spaces, so it must be refused as empty once trimmed.
        reply.findViewById(R.id.submit_btn).performClick();

        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.isFinishing());
        assertEquals(sent, StubServer.store().comments().size());
    }

    @Test
    public void eachTextSizeStepPicksItsStyleSheetAndNoPictureModeDropsImages() {
        // Built by hand, so the HTML is rendered without any server or screen.
        NewsDetailBean detail = new NewsDetailBean();
        detail.head = "";
        detail.css = "http://static.example/ui/news.css";
        detail.body = "<p>正文</p><img src=\"http://static.example/a.png\">";
        // Paired by index with the steps below: 0 picks news_s.css, 33 news.css, 66 news_b.css and
        // 100 news_sb.css. Each sheet keeps the folder of the css URL.
        String[] sheets = {"news_s.css", "news.css", "news_b.css", "news_sb.css"};
        int[] steps = {0, 33, 66, 100};
        for (int i = 0; i < steps.length; i++) {
            Utils.saveIntData(RuntimeEnvironment.getApplication(), "textprogress", steps[i]);
            String html = new NewsUtil().getHtmlContent(RuntimeEnvironment.getApplication(), detail);
            assertTrue(html, html.contains("http://static.example/ui/" + sheets[i]));
            // With no-picture mode off, the body's image must survive every size step.
            assertTrue(html.contains("<img"));
        }
        Utils.saveIntData(RuntimeEnvironment.getApplication(), "nopic", 1);
        String html = new NewsUtil().getHtmlContent(RuntimeEnvironment.getApplication(), detail);
        // Set back to 0 before the assertions, so a failed check cannot leave no-picture mode on
        // for later tests.
        Utils.saveIntData(RuntimeEnvironment.getApplication(), "nopic", 0);
        assertFalse(html.contains("<img"));
        assertTrue(html.contains("<p>正文</p>"));
    }

    @Test
    public void theSizeBarSnapsToTheNearestStep() {
        // Starts at the 33 step, so the drag has to move the setting.
        Utils.saveIntData(RuntimeEnvironment.getApplication(), "textprogress", 33);
        NewDetailActivity detail = open(20009, NewDetailActivity.class);
        // Waits for the first page load, so the share menu is opened on a loaded detail.
        page(detail);
        detail.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_fontsize).performClick();
        // Dropping at 60 must snap to 66, the nearest step: 60 is 6 from 66 but 27 from 33.
        Reading.drag(ShadowDialog.getLatestDialog().findViewById(R.id.textsize_seekbar), 60);

        assertEquals(66, Utils.obtainIntData(RuntimeEnvironment.getApplication(), "textprogress", 0));
        // page() returns the latest HTML given to the web view, so this shows the page was rebuilt
        // with the larger sheet.
        assertTrue(page(detail).contains("/ui/news/css/news_b.css"));
    }

    @Test
    public void thePageBridgeOpensPicturesAndArticles() {
        NewDetailActivity detail = open(20010, NewDetailActivity.class);
        page(detail);

        // The bridge message is JSON whose params field is itself a JSON string, hence the double
        // escaping. A showPic message opens FullImageActivity with the url.
        detail.wosuBridge("{\"operationType\":\"showPic\",\"params\":\"{\\\"url\\\":\\\"http://static.example/p.png\\\"}\"}");
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://static.example/p.png", picture.getStringExtra(FullImageActivity.IMAGE_URL));

        // A goToArticle message of type 1 opens another NewDetailActivity. Its globalid becomes
        // NEWS_ID and its shareUrl becomes NEWS_URL.
        detail.wosuBridge("{\"operationType\":\"goToArticle\",\"params\":\"{\\\"type\\\":1,\\\"globalid\\\":\\\"20011\\\",\\\"shareUrl\\\":\\\"http://www.example/20011\\\"}\"}");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("20011", next.getStringExtra(NewDetailActivity.NEWS_ID));
        assertEquals("http://www.example/20011", next.getStringExtra(NewDetailActivity.NEWS_URL));
    }

    @Test
    public void aLongPressedPageImageShowsAtOnce() {
        NewDetailActivity detail = open(20012, NewDetailActivity.class);
        page(detail);
        X5WebView webView = detail.findViewById(R.id.news_webview);
        // StubServer.start() returns the server's base address here. The nanoTime suffix makes the
        // URL new, so the disk cache cannot already hold it from an earlier test.
        String photo = StubServer.start() + "/img/photo" + System.nanoTime() + ".png";
        // Fakes what the web view reports under the touch, an image at that URL, which the
        // long-press handler reads.
        web(detail).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE, photo));

        View page = webView.getView();
        // Calls the long-click listener directly, since no real touch reaches the shadowed web
        // view.
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        ShadowDialog.getLatestDialog().findViewById(R.id.showpic_btn).performClick();

        Intent shown = shadowOf(detail).getNextStartedActivity();
        assertEquals(photo, shown.getStringExtra(FullImageActivity.IMAGE_URL));
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, shown).setup().get();
        // The progress text hides once the picture has loaded, which is when the disk cache should
        // hold it.
        UiWait.until("the picture loaded", () -> full.findViewById(R.id.progresstv).getVisibility() == View.GONE);
        assertNotNull(ImageLoader.getInstance().getDiskCache().get(photo));
    }

    @Test
    public void withoutNetworkTheDetailShowsTheNoNetworkPage() {
        Reading.network(NetTools.NONE);
        // Taken before the screen opens; an unchanged count below proves the offline detail asked
        // the server for nothing.
        int asked = StubServer.store().requests().size();
        NewDetailActivity detail = redirect(item(20013), NewDetailActivity.class);

        // Offline, the detail shows its empty view at once and never shows the loading cover.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(asked, StubServer.store().requests().size());
    }

    @Test
    public void onMobileDataAVideoWaitsUntilTheUserKeepsPlaying() {
        Reading.network(NetTools.MOBILE);
        // 0 means automatic play is not allowed, so on mobile data the play button must stop at
        // the traffic tip.
        MyApplication.automaticallPlay = 0;
        JsonObject v = article(20022);
        VideoDetailActivity video = open(20022, VideoDetailActivity.class);
        UiWait.until("the video detail", () -> text(video, R.id.tv_title).equals(v.get("Title").getAsString()));
        MyStandardGSYVideoPlayer player = video.findViewById(R.id.video_item_player);
        // While the manager's listener is not this player, the video is not being played by it.
        assertNotEquals(player, GSYVideoManager.instance().listener());

        ((View) video.findViewById(R.id.cover_image).getParent()).findViewById(R.id.play_btn).performClick();
        // The tip shows and playback still has not started.
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_traffic_tips).getVisibility());
        assertNotEquals(player, GSYVideoManager.instance().listener());
        video.findViewById(R.id.tv_keep_play).performClick();

        UiWait.until("the video playing", () -> GSYVideoManager.instance().listener() == player && GSYVideoManager.instance().isPlaying());
        // Choosing to keep playing sets the static flag to 1. It is reset to 0 next because the
        // field outlives the test.
        assertEquals(1, MyApplication.automaticallPlay);
        MyApplication.automaticallPlay = 0;
    }

    @Test
    public void aLinkOrAVideoWithoutStreamOpensItsWebPage() {
        JsonObject link = article(20024);
        WebContentActivity linkPage = open(20024, WebContentActivity.class);
        UiWait.until("the link page", () -> web(linkPage).getLastLoadedUrl() != null);
        // A link article loads its Href after passing through Utils.getUrl.
        assertEquals(Utils.getUrl(link.get("Href").getAsString()), web(linkPage).getLastLoadedUrl());

        NewsListBean noStream = item(20023);
        // Without a stream URL the video detail falls back to the article's web page.
        noStream.VideoUrl = null;
        VideoNewsDetailActivity video = redirect(noStream, VideoNewsDetailActivity.class);
        UiWait.until("the video page", () -> web(video).getLastLoadedUrl() != null);
        assertEquals(article(20023).get("Href").getAsString(), web(video).getLastLoadedUrl());
        // The fallback loads the Href directly as a URL, not as HTML handed to the web view.
        assertNull(web(video).getLastLoadDataWithBaseURL());
    }
}
