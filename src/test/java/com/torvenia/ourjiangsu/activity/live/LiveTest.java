/*
 * Drives the live tab end to end. Before each test, the home data is prepared, the chat relay is
 * started and the device is set on Wi-Fi. Each test then enters a room by tapping its row in the
 * live tab's list. Room data is read back from the StubServer store's liveRooms table, so the
 * assertions compare the screen with the same rows the app was served. Chat tests first sign a
 * user in with Live.logIn, which waits for both the HTTP login and the chat sign-in. Messages are
 * then looked for on the relay (ChatServer) or on the in-process IM server (NimServer), and in the
 * room's message list.
 */
package com.torvenia.ourjiangsu.activity.live;

import static com.torvenia.ourjiangsu.activity.live.Live.logIn;
import static com.torvenia.ourjiangsu.activity.live.Live.say;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.inprocess.NimServer;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.LiveFragment;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.live.fragment.TextLiveFragment;
import com.torvenia.ourjiangsu.activity.me.LoginActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.stubserver.ChatServer;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/** The live tab's jobs: the rooms, a room's stream, its chat (socket.io or the IM chat room), text live and description. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LiveTest {

    /**
     * The titles must match the rows' visible text exactly, because enter finds a row by its
     * title. The room ids noted beside them are the ids the later assertions check.
     */
    private static final String SOCKET_ROOM = "直播｜龙舟竞渡 端午民俗"; // room 30002, chat over socket.io
    private static final String IM_ROOM = "回看｜紫金山天文台开放日"; // room 30003, chat in the IM chat room

    /**
     * Runs before every test, so each one starts from prepared home data, a running chat relay and
     * Wi-Fi. Live.onWifi marks the mobile network as disconnected, so playback does not wait
     * behind the traffic tips.
     */
    @Before
    public void setUp() {
        Home.prepare();
        ChatServer.start();
        Live.onWifi();
    }

    /**
     * Returns the stored JSON row for a room id, for example room("30002") for the socket.io room;
     * the tests read the stream URL, description and IM room id from it.
     */
    private static JsonObject room(String id) {
        return StubServer.store().find("liveRooms", "ID", id);
    }

    /** From the start, the live tab of the main screen lists the rooms; tapping one opens it. */
    private static LiveVideoActivity enter(String title) {
        // Launches the main screen and switches to the live tab. It then waits for the title and
        // clicks that row's background.
        MainActivity main = Home.launchMain().get();
        LiveFragment live = Home.tab(main, R.id.ll_live, LiveFragment.class);
        View list = live.getView().findViewById(R.id.live_recyclerView);
        // The wait is needed because the list fills asynchronously. The click goes to rl_bg, found
        // under the title view's parent, so the title and rl_bg must share that parent.
        Home.waitForText(list, title);
        ((View) Home.withText(list, title).getParent()).findViewById(R.id.rl_bg).performClick();
        // Returns the LiveVideoActivity that the click started.
        return Home.started(main, LiveVideoActivity.class);
    }

    private static View chatList(LiveVideoActivity room) {
        return room.findViewById(R.id.livemsg_listview);
    }

    @Test
    public void enteringARoomFromTheLiveTabPlaysItsStream() {
        LiveVideoActivity room = enter(SOCKET_ROOM);
        // The expected stream is the LiveUrl of the first HDLivePiece of the room whose id the
        // activity was started with.
        String stream = room(room.getIntent().getStringExtra("id")).getAsJsonArray("HDLivePiece")
                .get(0).getAsJsonObject().get("LiveUrl").getAsString();
        IjkVideoView player = room.findViewById(R.id.live_videoview);
        // Polls until the player's path equals that URL, since the room details arrive
        // asynchronously.
        UiWait.until("the player gets the stream", () -> stream.equals(player.getVideoPath()));
        // The socket.io room is 30002, so this also checks that enter opened the right row.
        assertEquals("30002", room.getIntent().getStringExtra("id"));
    }

    @Test
    public void aChatMessageComesBackThroughTheChatServer() {
        // The user signs in before entering, so the room joins the chat as a signed-in user.
        logIn();
        LiveVideoActivity room = enter(SOCKET_ROOM);
        say(room, "加油！龙舟队");
        Home.waitForText(chatList(room), "加油！龙舟队");
        // The relay must have carried the text tagged with this room's id as a JSON field. The
        // echo in the list is therefore matched by a message that went through the chat server.
        assertTrue(ChatServer.relayed().stream().anyMatch(m -> m.contains("加油！龙舟队") && m.contains("\"roomid\":\"30002\"")));
    }

    @Test
    public void textLiveAndDescriptionLoad() {
        LiveVideoActivity room = enter(SOCKET_ROOM);
        JsonObject data = room("30002");
        // The description web view is created later, so the wait checks both that it exists and
        // that data has been loaded into it. The loaded HTML must contain the room's
        // ArticleContent.
        UiWait.until("the description", () -> room.findViewById(R.id.webview) != null
                && web(room, R.id.webview).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(room, R.id.webview).getLastLoadDataWithBaseURL().data.contains(data.get("ArticleContent").getAsString()));

        // Switching to the text live tab loads TextliveUrl, with every occurrence of "wap"
        // replaced by "wosu_wap", into its own web view.
        room.findViewById(R.id.tv_textpic_live).performClick();
        UiWait.until("the text live page", () -> room.findViewById(R.id.livetext_webview) != null
                && web(room, R.id.livetext_webview).getLastLoadedUrl() != null);
        assertEquals(data.get("TextliveUrl").getAsString().replace("wap", "wosu_wap"), web(room, R.id.livetext_webview).getLastLoadedUrl());
    }

    @Test
    public void aTextLivePageThatAsksForALoginIsToldWhoLoggedIn() {
        // Starts as a guest, so the page's login request has to go through LoginActivity.
        MyApplication.userBean = null;
        LiveVideoActivity room = enter(SOCKET_ROOM);
        UiWait.until("the room loaded", () -> room.findViewById(R.id.desc_tv) != null);
        room.findViewById(R.id.tv_textpic_live).performClick();
        UiWait.until("the text live page", () -> room.findViewById(R.id.livetext_webview) != null);
        // Finds the TextLiveFragment among the activity's fragments. The last match wins, and page
        // stays null if none is attached.
        TextLiveFragment page = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            page = f instanceof TextLiveFragment ? (TextLiveFragment) f : page;
        }

        // Calls the page's JS bridge directly with a login operation that names onLogin as its
        // callback; the fragment answers by starting LoginActivity.
        page.litchiNewsBridge("{\"operationType\":\"login\",\"callbackFuncName\":\"onLogin\"}");
        Intent login = shadowOf(room).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user signs in out of band, and then the login screen returns RESULT_CANCELED. The
        // assertion below expects the page to be told about the user even so.
        logIn();
        shadowOf(room).receiveResult(login, Activity.RESULT_CANCELED, null);

        // The answer is a javascript: URL that calls onLogin with the user's uid, 10001 for the
        // user that Live.logIn signs in.
        assertTrue("the page is told who logged in", web(room, R.id.livetext_webview).getLastLoadedUrl().startsWith("javascript:onLogin({uid:10001,"));
    }

    @Test
    public void theImChatRoomCarriesMessagesBothWays() {
        logIn();
        LiveVideoActivity room = enter(IM_ROOM);
        // The IM room id comes from the room's NetEaseRoomID, not from its live id 30003.
        String roomId = room("30003").get("NetEaseRoomID").getAsString();
        // Waits until the app's chat account, MyApplication.chatUid, is a member of the IM room,
        // so that sending does not run ahead of entering.
        UiWait.until("entering the IM chat room", () -> NimServer.members(roomId).stream()
                .anyMatch(m -> m.getAccount().equals(MyApplication.chatUid)));
        say(room, "主播好");
        // The typed message must reach the IM room's history as JSON content that carries the room
        // id 30003.
        UiWait.until("the message in the IM room", () -> NimServer.history(roomId).stream()
                .map(ChatRoomMessage::getContent).anyMatch(c -> c.contains("主播好") && c.contains("\"roomid\":\"30003\"")));
        Home.waitForText(chatList(room), "主播好");

        // A message from another account, in the same JSON shape the app sends (type, userid,
        // nickname, message), must show in the list too, which proves the incoming direction.
        NimServer.sendToRoom(roomId, "guest", "{\"type\":1,\"userid\":\"0\",\"nickname\":\"网友\",\"message\":\"来晚了\"}");
        Home.waitForText(chatList(room), "来晚了");
    }

    /**
     * X5WebView wraps a platform WebView. Its getView result is cast to android.webkit.WebView to
     * get Robolectric's shadow, which records the last URL and data loaded.
     */
    private static ShadowWebView web(android.app.Activity screen, int id) {
        X5WebView web = screen.findViewById(id);
        return shadowOf((android.webkit.WebView) web.getView());
    }
}
