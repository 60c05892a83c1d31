package com.torvenia.ourjiangsu.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** The live and audio/video tabs as the user reaches them, and what their tests read off the screen. */
final class Live {
    private Live() {
    }

    /** Shows a tab (its fragment) in a plain activity, on Wi-Fi. */
    static <T extends Fragment> T showTab(T tab) {
        appStarted();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** What the start screen has done (image loader set up), on Wi-Fi: videos play without the traffic tips. */
    static void appStarted() {
        MyApplication.initImageLoader(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Lays the screen out (as a frame would) and returns the shown text view with that text, or null. */
    static TextView shownText(Activity screen, String text) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        return find(decor, text);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the screen the activity just started, as the system would. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        UiWait.until(screen.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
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
