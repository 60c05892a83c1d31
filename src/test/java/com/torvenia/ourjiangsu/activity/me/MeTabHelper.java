package com.torvenia.ourjiangsu.activity.me;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.MeFragment;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The me tab as the user reaches it, and the server-side set-up the me tab's tests share. */
final class MeTabHelper {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private MeTabHelper() {
    }

    /** Starts the app as the user does (splash, main screen) and taps the me tab at the bottom. */
    static MeFragment meTab() {
        return Home.tab(Home.launchMain().get(), R.id.ll_me, MeFragment.class);
    }

    static void tap(Fragment me, int rowId) {
        me.getView().findViewById(rowId).performClick();
    }

    static String nickname(Fragment me) {
        return ((TextView) me.getView().findViewById(R.id.nickname)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String newPhone() {
        return "139" + String.format("%08d", NEXT.incrementAndGet() % 100000000);
    }

    /** A user the server already holds, with password 123456; returns the phone. */
    static String newUser(String nick) {
        String phone = newPhone();
        JsonObject u = new JsonObject();
        u.addProperty("uid", "8" + phone.substring(3));
        u.addProperty("username", phone);
        u.addProperty("password", "123456");
        u.addProperty("truename", nick);
        u.addProperty("head_pic", "");
        u.addProperty("phone", phone);
        u.addProperty("birthday", "");
        StubServer.store().add("users", u);
        return phone;
    }

    /** Logs a user in through the app's own login call. */
    static void logIn(String phone) {
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        MeBiz.getInstance().obtainLogin(RuntimeEnvironment.getApplication(), phone, "123456", new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int resultCode, String message, String result) {
                code.set(resultCode);
            }
        });
        UiWait.until("login of " + phone, () -> code.get() != Integer.MIN_VALUE);
        assertEquals(0, code.get());
        assertEquals(phone, MyApplication.userBean.phone);
    }

    /** The last SMS code the server sent to the phone, or null. */
    static String smsCode(String phone) {
        List<JsonObject> sent = StubServer.store().where("sms", "phone", phone);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("code").getAsString();
    }

    static String field(JsonObject row, String name) {
        return row == null || !row.has(name) || row.get(name).isJsonNull() ? null : row.get(name).getAsString();
    }
}
