/*
 * Checks NetTools.getNetworkState against Robolectric's shadow ConnectivityManager. Each test sets
 * the NetworkInfo for the mobile and Wi-Fi types, then compares the constant NetTools returns,
 * with -1 for a null context or a finishing activity.
 */
package com.android.devlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvenia.ourjiangsu.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NetToolsTest {
    private Application app;
    private ShadowConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow lets a test replace what the real ConnectivityManager returns for each
        // network type.
        connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * Builds an available NetworkInfo of the given type with subtype 0. The detailed state is
     * CONNECTED for a CONNECTED state and DISCONNECTED for any other.
     */
    private void set(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        connectivity.setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void reportsWhichNetworkIsUp() {
        set(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        set(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(NetTools.WIFI, NetTools.getInstance().getNetworkState(app));

        set(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        // With both mobile and Wi-Fi connected the answer is MOBILE, so the mobile type decides
        // first.
        assertEquals("mobile is checked first", NetTools.MOBILE, NetTools.getInstance().getNetworkState(app));

        set(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        set(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(NetTools.NONE, NetTools.getInstance().getNetworkState(app));
    }

    @Test
    public void aDeviceWithoutMobileDataReportsWifi() {
        // A null entry stands for a device without mobile data. getNetworkState must not fail on
        // it, and isGPRSActive must answer false.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        set(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);

        assertEquals(NetTools.WIFI, NetTools.getInstance().getNetworkState(app));
        assertFalse(NetTools.getInstance().isGPRSActive(app));
    }

    @Test
    public void noContextOrAFinishingScreenGivesMinusOne() {
        // -1 comes back both for a null context and for an activity that has called finish().
        assertEquals(-1, NetTools.getInstance().getNetworkState(null));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.finish();
        assertEquals(-1, NetTools.getInstance().getNetworkState(activity));
    }
}
