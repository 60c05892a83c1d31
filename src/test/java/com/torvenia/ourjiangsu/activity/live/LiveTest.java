package com.torvenia.ourjiangsu.activity.live;

import static com.torvenia.ourjiangsu.activity.live.Live.logIn;
import static com.torvenia.ourjiangsu.activity.live.Live.say;
import static com.torvenia.ourjiangsu.activity.live.Live.showTab;
import static com.torvenia.ourjiangsu.activity.live.Live.shownText;
import static com.torvenia.ourjiangsu.activity.live.Live.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.inprocess.NimServer;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.LiveFragment;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.stubserver.ChatServer;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;

/** The live tab's jobs: the rooms, a room's stream, its chat (socket.io or the IM chat room), text live and description. */
@RunWith(AppTestRunner.class)
public class LiveTest {

    private static final String SOCKET_ROOM = "直播｜龙舟竞渡 端午民俗"; // room 30002, chat over socket.io

    @Before
    public void setUp() {
        StubServer.start();
        ChatServer.start();
    }

    private static JsonObject room(String id) {
        return StubServer.store().find("liveRooms", "ID", id);
    }

    /** The live tab lists the rooms; tapping one opens it. */
    private static LiveVideoActivity enter(String title) {
        LiveFragment live = showTab(new LiveFragment());
        UiWait.until("the room " + title, () -> shownText(live.getActivity(), title) != null);
        ((View) shownText(live.getActivity(), title).getParent()).findViewById(R.id.rl_bg).performClick();
        return started(live.getActivity(), LiveVideoActivity.class);
    }

    @Test
    public void enteringARoomFromTheLiveTabPlaysItsStream() {
        LiveVideoActivity room = enter(SOCKET_ROOM);
        String stream = room(room.getIntent().getStringExtra("id")).getAsJsonArray("HDLivePiece")
                .get(0).getAsJsonObject().get("LiveUrl").getAsString();
        IjkVideoView player = room.findViewById(R.id.live_videoview);
        UiWait.until("the player gets the stream", () -> stream.equals(player.getVideoPath()));
        assertEquals("30002", room.getIntent().getStringExtra("id"));
    }

    @Test
    public void aChatMessageComesBackThroughTheChatServer() {
        logIn();
        LiveVideoActivity room = enter(SOCKET_ROOM);
        say(room, "加油！龙舟队");
        UiWait.until("the message in the chat list", () -> shownText(room, "加油！龙舟队") != null);
        assertTrue(ChatServer.relayed().stream().anyMatch(m -> m.contains("加油！龙舟队") && m.contains("\"roomid\":\"30002\"")));
    }

    @Test
    public void textLiveAndDescriptionLoad() {
        LiveVideoActivity room = enter(SOCKET_ROOM);
        JsonObject data = room("30002");
        UiWait.until("the description", () -> room.findViewById(R.id.webview) != null
                && web(room, R.id.webview).getLastLoadDataWithBaseURL() != null);
        assertTrue(web(room, R.id.webview).getLastLoadDataWithBaseURL().data.contains(data.get("ArticleContent").getAsString()));

        room.findViewById(R.id.tv_textpic_live).performClick();
        UiWait.until("the text live page", () -> room.findViewById(R.id.livetext_webview) != null
                && web(room, R.id.livetext_webview).getLastLoadedUrl() != null);
        assertEquals(data.get("TextliveUrl").getAsString().replace("wap", "wosu_wap"), web(room, R.id.livetext_webview).getLastLoadedUrl());
    }

    @Test
    public void theImChatRoomCarriesMessagesBothWays() {
        Live.appStarted();
        logIn();
        Intent intent = new Intent().putExtra("id", "30001").putExtra("globaliD", "20026");
        LiveVideoNimActivity room = Robolectric.buildActivity(LiveVideoNimActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LiveVideoNimActivity.class)).setup().get();
        String roomId = room("30001").get("NetEaseRoomID").getAsString();
        UiWait.until("entering the chat room", () -> NimServer.members(roomId).size() > 0);
        say(room, "主播好");
        UiWait.until("the message in the room and the list", () -> shownText(room, "主播好") != null
                && NimServer.history(roomId).stream().map(ChatRoomMessage::getContent).anyMatch(c -> c.contains("主播好")));

        NimServer.sendToRoom(roomId, "guest", "{\"type\":1,\"userid\":\"0\",\"nickname\":\"网友\",\"message\":\"来晚了\"}");
        UiWait.until("another member's message in the list", () -> shownText(room, "来晚了") != null);
    }

    private static ShadowWebView web(android.app.Activity screen, int id) {
        X5WebView web = screen.findViewById(id);
        return shadowOf((android.webkit.WebView) web.getView());
    }
}
