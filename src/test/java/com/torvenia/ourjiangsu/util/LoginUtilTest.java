/*
 * Checks the network test and third-party sign-in that LoginUtil offers. The first test marks
 * every network Robolectric reports as DISCONNECTED and expects isNetworkAvailable to turn false.
 * The second calls otherLogin twice with one listener against the Platform under stubs, which
 * answers with an error while its PlatformDb holds no user id and otherwise completes on the main
 * thread. UiWait polls until each answer arrives.
 */
package com.torvenia.ourjiangsu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.UiWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** Third-party sign-in and the network check that the login screens rest on. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class LoginUtilTest {

    @Test
    public void theNetworkCountsOnlyWhileOneIsConnected() {
        // A freshly set up activity is expected to see a connected network before anything is
        // changed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(LoginUtil.isNetworkAvailable(activity));

        for (NetworkInfo info : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every network is disconnected, so no connected one remains for the check to find.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }

        assertFalse(LoginUtil.isNetworkAvailable(activity));
    }

    @Test
    public void signInReportsThePlatformOrTheFailure() {
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // ShareSDK hands out one shared instance per name, so an account left by another test is
        // cleared first and the first sign-in has no user.
        weibo.removeAccount(true);
        // -1 is neither result code, so neither wait can pass before the listener has run.
        AtomicInteger code = new AtomicInteger(-1);
        AtomicReference<Platform> platform = new AtomicReference<>();
        LoginUtil.OnLoginListener listener = (p, resultCode) -> {
            platform.set(p);
            code.set(resultCode);
        };

        LoginUtil.getInstance().otherLogin(SinaWeibo.NAME, listener);
        // A failed sign-in is reported as code 0.
        UiWait.until("the failure", () -> code.get() == 0);

        // A stored user id alone is enough, because the platform adds a token itself when none is
        // held.
        weibo.getDb().putUserId("weibo-1");
        LoginUtil.getInstance().otherLogin(SinaWeibo.NAME, listener);
        UiWait.until("the sign-in", () -> code.get() == 1);
        // The listener gets the very instance getPlatform hands out, with the account just stored.
        assertSame(weibo, platform.get());
        assertEquals("weibo-1", platform.get().getDb().getUserId());
    }
}
