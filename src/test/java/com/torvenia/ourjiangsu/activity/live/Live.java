package com.torvenia.ourjiangsu.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.devlib.listener.OnHttpRequestListener;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** What the live and audio/video tests need around the tabs: Wi-Fi, a signed-in user, a chat message sent. */
final class Live {
    private Live() {
    }

    /** The device is on Wi-Fi: videos play without the traffic tips. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Signs the stand-in's user in through the app's own login call (which also signs in to the chat service). */
    static void logIn() {
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        MeBiz.getInstance().obtainLogin(RuntimeEnvironment.getApplication(), "13800000001", "123456", new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int resultCode, String message, String result) {
                code.set(resultCode);
            }
        });
        UiWait.until("login", () -> code.get() != Integer.MIN_VALUE && MyApplication.isLoginChat);
        assertEquals(0, code.get());
    }

    /** Opens the chat tab of a live room, types the message and sends it with the keyboard's done key. */
    static void say(Activity room, String message) {
        UiWait.until("the room loaded", () -> room.findViewById(R.id.desc_tv) != null);
        room.findViewById(R.id.tv_chat_room).performClick();
        UiWait.until("the chat history", () -> room.findViewById(R.id.loading_tv) != null
                && room.findViewById(R.id.loading_tv).getVisibility() == View.GONE);
        EditText reply = room.findViewById(R.id.reply_edittext);
        reply.setText(message);
        reply.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
