/*
 * Tests the edge rules of the push, network, location and login services: empty or partial push
 * payloads, which network actions produce a NET_CHANGE broadcast, fixes with no city screen,
 * outside the province or with no fix at all, and sign-in with wrong or missing credentials. The
 * inputs come from the helpers in ServicesTest. setUp clears the static fields these services read
 * and write, because statics keep their values from one test to the next.
 */
package com.torvenia.ourjiangsu.service;

import static com.torvenia.ourjiangsu.service.ServicesTest.fix;
import static com.torvenia.ourjiangsu.service.ServicesTest.network;
import static com.torvenia.ourjiangsu.service.ServicesTest.pushOpened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.Welcome;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.PushActivity;
import com.torvenia.ourjiangsu.activity.city.CityIndexFragment;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** The rules the push, network, location and login services rest on. */
@RunWith(AppTestRunner.class)
public class ServiceRulesTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The push test expects a tapped notification to start the splash screen when this flag is
        // false, which is how the test models a closed app.
        MainActivity.isLanuching = false;
        MyApplication.userBean = null;
        MyApplication.localCity = null;
        IndexFragment.selectCity = null;
        // With both handlers null there is no city screen for the location service to notify,
        // which is the case the first location test covers.
        IndexFragment.handler = null;
        CityIndexFragment.handler = null;
    }

    @Test
    public void aPushOpenedWhileTheAppIsClosedStartsTheSplashWithIt() {
        // The empty push is sent first. The test later expects it to have started nothing, so the
        // only recorded start is the one from the second push.
        app.sendBroadcast(pushOpened(""));
        app.sendBroadcast(pushOpened("{\"ArticleType\":1,\"GlobalID\":\"20003\"}"));
        // Running the main looper delivers both broadcasts before the started activities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), splash.getComponent().getClassName());
        assertEquals("{\"ArticleType\":1,\"GlobalID\":\"20003\"}", splash.getStringExtra("pushdata"));
        // The start comes from the application context rather than from an activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // getNextStartedActivity removes each intent it returns, so once the splash intent has
        // been taken, a null here shows the empty push started nothing.
        assertNull("an empty push opens nothing", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theVendorChannelScreenHandsItsExtrasOnAndCloses() {
        // The test expects only the n_extras object to be passed to the splash screen as pushdata,
        // not the msg_id or rom_type around it.
        String payload = "{\"msg_id\":\"7002\",\"rom_type\":2,\"n_extras\":{\"ArticleType\":1,\"GlobalID\":\"20003\"}}";
        PushActivity fromExtras = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("JMessageExtra", payload)).setup().get();
        // The same JSON arrives here as the intent's data URI instead of the JMessageExtra extra,
        // and the test expects it to be read the same way.
        PushActivity fromUri = Robolectric.buildActivity(PushActivity.class, new Intent().setData(Uri.parse(payload))).setup().get();
        // This payload has no n_extras and the next intent has no JMessageExtra at all; both
        // screens must still close without starting anything.
        PushActivity withoutExtras = Robolectric.buildActivity(PushActivity.class,
                new Intent().putExtra("JMessageExtra", "{\"msg_id\":\"7003\"}")).setup().get();
        PushActivity otherExtras = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("other", "x")).setup().get();

        for (PushActivity push : new PushActivity[]{fromExtras, fromUri}) {
            assertTrue(push.isFinishing());
            Intent splash = shadowOf(push).getNextStartedActivity();
            assertEquals(Welcome.class.getName(), splash.getComponent().getClassName());
            assertTrue(splash.getStringExtra("pushdata").contains("\"GlobalID\":\"20003\""));
        }
        for (PushActivity push : new PushActivity[]{withoutExtras, otherExtras}) {
            assertTrue(push.isFinishing());
            assertNull(shadowOf(push).getNextStartedActivity());
        }
    }

    @Test
    public void onlyAChangeToAConnectedNetworkIsPassedOn() {
        NetChangeReceiver receiver = new NetChangeReceiver();
        // Trace: with no network, CONNECTIVITY_CHANGE sends no NET_CHANGE; on Wi-Fi, STATE_CHANGE
        // also sends none, so the count is 0 here.
        network(NetTools.NONE);
        receiver.onReceive(app, new Intent(NetChangeReceiver.CONNECTIVITY_CHANGE));
        network(NetTools.WIFI);
        receiver.onReceive(app, new Intent(NetChangeReceiver.STATE_CHANGE));
        assertEquals(0, netChanges());

        // WIFI_STATE_CHANGED while on Wi-Fi sends one, and CONNECTIVITY_CHANGE on mobile sends a
        // second, for the 2 checked below.
        receiver.onReceive(app, new Intent(NetChangeReceiver.WIFI_STATE_CHANGED));
        network(NetTools.MOBILE);
        receiver.onReceive(app, new Intent(NetChangeReceiver.CONNECTIVITY_CHANGE));
        assertEquals(2, netChanges());
    }

    @Test
    public void aFixBeforeAnyCityScreenExistsIsStillChosenAndSaved() {
        // The receiver is registered before the service starts so that the broadcast sent during
        // onLocationChanged is counted.
        AtomicInteger told = localActions();
        LocalService service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1).get();

        // The chosen and saved city is "苏州", the city name without its trailing "市", while the
        // district "姑苏区" is saved whole.
        service.onLocationChanged(fix("江苏省", "苏州市", "姑苏区"));
        // The local broadcast is delivered through the main looper, so the count is only correct
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("苏州", IndexFragment.selectCity);
        assertEquals("苏州", Utils.obtainData(app, "index_select_city", null));
        assertEquals("姑苏区", Utils.obtainData(app, "index_select_district", null));
        assertEquals(1, told.get());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFixOutsideJiangsuIsKeptButNotChosen() {
        LocalService service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1).get();

        // Outside Jiangsu only MyApplication.localCity changes, to "杭州"; the chosen city and the
        // saved index_select_city stay unset.
        service.onLocationChanged(fix("浙江省", "杭州市", "西湖区"));

        assertEquals("杭州", MyApplication.localCity);
        assertNull(IndexFragment.selectCity);
        assertNull(Utils.obtainData(app, "index_select_city", null));
    }

    @Test
    public void withoutAFixTheCityStaysAndTheServiceStillEnds() {
        MyApplication.localCity = "无锡";
        AtomicInteger told = localActions();
        LocalService service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1).get();
        // A fix with an error code must leave the earlier city "无锡" in place, yet still send one
        // broadcast and stop the service.
        AMapLocation noFix = new AMapLocation("");
        noFix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);

        service.onLocationChanged(noFix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("无锡", MyApplication.localCity);
        assertNull(Utils.obtainData(app, "index_select_city", null));
        assertEquals(1, told.get());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutAUidTheSavedNameAndPasswordSignIn() {
        // Credentials are saved but no uid is, so the service has to sign in. The stub server
        // accepts this pair and answers with uid 10001.
        Utils.saveData(app, "username", "13800000001");
        Utils.saveData(app, "password", "123456");

        LoginService service = Robolectric.buildService(LoginService.class).create().startCommand(0, 1).get();

        // The test polls instead of checking once, because stopping is not immediate in this case.
        // It treats stopping as the sign-in having finished.
        UiWait.until("the service done", () -> shadowOf(service).isStoppedBySelf());
        assertEquals("10001", MyApplication.userBean.uid);
        assertEquals("10001", Utils.obtainData(app, "uid", null));
    }

    @Test
    public void aWrongPasswordOrNothingSavedSignsNobodyIn() {
        LoginService nothing = Robolectric.buildService(LoginService.class).create().startCommand(0, 1).get();
        // With nothing saved, the service stops right away, so no wait is needed, and the stub
        // server records no login request.
        assertTrue(shadowOf(nothing).isStoppedBySelf());
        assertNull(StubServer.store().lastRequest("/Passport/Login"));

        Utils.saveData(app, "username", "13800000001");
        // "654321" differs from the "123456" accepted above, so the stub server rejects it and
        // neither the user nor the uid may be set.
        Utils.saveData(app, "password", "654321");
        LoginService wrong = Robolectric.buildService(LoginService.class).create().startCommand(0, 1).get();

        UiWait.until("the service done", () -> shadowOf(wrong).isStoppedBySelf());
        assertNull(MyApplication.userBean);
        assertNull(Utils.obtainData(app, "uid", null));
    }

    private int netChanges() {
        int n = 0;
        // Counts only NET_CHANGE among all intents the application has broadcast, so other
        // broadcasts do not affect the count.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            n += NetChangeReceiver.NET_CHANGE.equals(sent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /** Counts the location broadcasts the city list listens to. */
    private AtomicInteger localActions() {
        final AtomicInteger count = new AtomicInteger();
        // The returned counter keeps updating after this method returns; callers read it only
        // after idling the main looper.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(LocalService.LOCAL_ACTION));
        return count;
    }
}
