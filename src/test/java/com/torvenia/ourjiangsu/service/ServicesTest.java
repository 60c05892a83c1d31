/*
 * Runs the screens, services and receivers end to end with Robolectric against the stub server: a
 * push opening its article, mobile data showing the traffic tip, a location fix choosing the city
 * news, the saved user's profile loading, and crashes on any thread being written to a file. setUp
 * resets the stub server, grants permissions, clears the static user and city fields and puts the
 * device on Wi-Fi. The static helpers here build pushes, location fixes and network states, find
 * started screens and collect visible texts, and ServiceRulesTest reuses some of them.
 */
package com.torvenia.ourjiangsu.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.google.gson.JsonObject;
import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.ourjiangsu.activity.LiveFragment;
import com.torvenia.ourjiangsu.activity.comment.NewDetailActivity;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.views.X5WebView;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The services and receivers, each run as the system runs them, against the server stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class ServicesTest {
    private Application app;

    @Before
    public void setUp() {
        StubServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the permission checks in the code under test pass without
        // showing a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Utils.saveBooleanData(app, "showSecret", true);
        MyApplication.initImageLoader(app);
        MyApplication.userBean = null;
        IndexFragment.selectCity = null;
        IndexFragment.selectArea = null;
        // Every test starts connected on Wi-Fi. The live-tab test then switches to mobile to
        // trigger its change.
        network(NetTools.WIFI);
    }

    @Test
    public void aPushOpenedWhileTheAppRunsOpensItsArticle() {
        // Setting up MainActivity first is how the test models a push tapped while the app is
        // running.
        Robolectric.buildActivity(MainActivity.class).setup();
        JsonObject article = StubServer.store().find("articles", "GlobalID", 20003);

        // The whole article from the stub store goes under "Data", so the push carries the article
        // itself and not just its GlobalID.
        app.sendBroadcast(pushOpened("{\"ArticleType\":1,\"Data\":" + article + "}"));

        // Robolectric only records activity starts, so the intent found by started() is used to
        // build the detail screen by hand.
        NewDetailActivity detail = Robolectric.buildActivity(NewDetailActivity.class, started(app, NewDetailActivity.class)).setup().get();
        // The platform WebView behind the custom view is the one whose shadow records
        // loadDataWithBaseURL calls.
        WebView web = (WebView) ((X5WebView) detail.findViewById(R.id.news_webview)).getView();
        UiWait.until("the article shown", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<title>" + article.get("Title").getAsString() + "</title>"));
    }

    @Test
    public void goingOntoMobileDataShowsTheTrafficTipOnTheLiveTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click has to be followed by idling the looper before the live fragment's view and
        // its tip can be looked up.
        main.findViewById(R.id.ll_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tips = fragment(main, LiveFragment.class).getView().findViewById(R.id.rl_traffic_tips);
        assertEquals(View.GONE, tips.getVisibility());

        network(NetTools.MOBILE);
        // This system connectivity broadcast is sent after the switch to mobile, and the test
        // expects it to make the tip visible.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, tips.getVisibility());
    }

    @Test
    public void theLocatedDistrictIsWhatTheCityNewsShow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cityPage = channel(main, "城市");
        // The test waits for the city list before sending the fix, so the page already exists when
        // the location arrives.
        UiWait.until("the city list", () -> texts(cityPage).contains("南京"));
        ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create().startCommand(0, 1);

        service.get().onLocationChanged(fix("江苏省", "南京市", "玄武区"));

        UiWait.until("the district's news", () -> texts(cityPage).contains("南京：老旧小区改造惠及万户居民"));
        // One Nanjing story must show and another must not, so the located district filters the
        // news, not just the city.
        assertFalse(texts(cityPage).contains("南京新增一批城市口袋公园"));
        assertEquals("南京", MyApplication.localCity);
        assertEquals("玄武区", Utils.obtainData(app, "index_select_district", null));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theLoginServiceFetchesTheSavedUsersProfile() {
        // With a uid already saved, the service is expected to fetch that user's profile rather
        // than sign in.
        Utils.saveData(app, "uid", "10001");

        ServiceController<LoginService> service = Robolectric.buildService(LoginService.class).create().startCommand(0, 1);

        UiWait.until("the service done", () -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals("江南读者", MyApplication.userBean.truename);
        assertEquals("13800000001", MyApplication.userBean.phone);
    }

    @Test
    public void aCrashOnAnyThreadOfTheAppIsWrittenDown() throws Exception {
        // Nothing in this test installs a crash handler; it expects the one set up with the
        // application to catch a throw from a plain worker thread.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("bad push payload");
        });
        worker.start();
        worker.join();

        File[] crashes = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, crashes.length);
        String text = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("IllegalStateException: bad push payload"));
    }

    /** The broadcast the push SDK sends when its notification is tapped. */
    static Intent pushOpened(String extra) {
        // The category is the app's package name, and the message id is fixed at "7001"; the
        // payload goes into EXTRA_EXTRA exactly as given.
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.torvenia.ourjiangsu")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "7001").putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    /** A fix as the location SDK delivers it. */
    static AMapLocation fix(String province, String city, String district) {
        AMapLocation location = new AMapLocation("lbs");
        location.setProvince(province);
        location.setCity(city);
        location.setDistrict(district);
        return location;
    }

    /** The device's network: NetTools.WIFI, NetTools.MOBILE or NetTools.NONE. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Trace: for WIFI, Wi-Fi is set CONNECTED and mobile DISCONNECTED, and MOBILE does the
        // reverse. Any other type, such as NONE here, leaves both disconnected.
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean on = (t == ConnectivityManager.TYPE_WIFI ? NetTools.WIFI : NetTools.MOBILE) == type;
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The screen of that class started from anywhere in the app, skipping the others started on the way. */
    static Intent started(Application app, Class<?> screen) {
        // A one-element array lets the lambda store its result.
        final Intent[] found = new Intent[1];
        UiWait.until(screen.getSimpleName() + " started", () -> {
            // Each call removes the intent it returns, so screens of other classes started along
            // the way are dropped, and the loop stops at the first match.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.support.v4.app.Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of that class, or fails the test with an AssertionError if
        // there is none.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Shows the home channel with that tab title and returns its page. */
    private static View channel(MainActivity main, String title) {
        ViewPager pager = fragment(main, IndexFragment.class).mViewPager;
        // The channel tabs are filled in later, so the search only begins once the adapter has at
        // least one page.
        UiWait.until("the channels", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                // After selecting the page and idling, this returns that page's fragment; the test
                // then waits for its view to be created.
                android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, i);
                UiWait.until("the " + title + " page", () -> page.getView() != null);
                return page.getView();
            }
        }
        throw new AssertionError("no channel " + title);
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, children included, so hidden rows cannot
        // satisfy a contains check or break an assertFalse.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            // The instanceof test in the loop condition makes a plain view run the loop zero
            // times.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
