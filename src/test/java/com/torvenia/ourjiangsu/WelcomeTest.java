/*
 * Drives the app's start-up screens under Robolectric against the stub server: the splash, its
 * storage-permission prompt, the guide pager, the video splash and the version-error dialog. Each
 * test builds an activity with setup(). It then either reads the intent that activity started at
 * once, or calls runSplash, which moves the paused main-looper clock in 200 ms steps until an
 * activity is started, an alert dialog shows or 15 real seconds pass. setUp grants the storage,
 * phone-state and location permissions up front, so the prompt tests deny the storage group again
 * to reach the prompt. The version-error test swaps the static server address and restores it in
 * finally.
 */
package com.torvenia.ourjiangsu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.devlib.model.ConfigData;
import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.sort.ChannelItem;
import com.torvenia.ourjiangsu.sort.ChannelManage;
import com.torvenia.ourjiangsu.util.Const;
import com.torvenia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

/**
 * Runs each test in a fresh Robolectric application built by AppTestRunner, so preferences written
 * by one test are read back only within that test.
 */
@RunWith(AppTestRunner.class)
public class WelcomeTest {
    private Application app;

    @Before
    public void setUp() {
        // Started before any activity is built, so the requests the splash makes while it is
        // created have a server to answer them.
        StubServer.start();
        // Frames come as the clock is moved on: the agent's frame-rate monitor asks for a frame after every
        // frame, which an automatic vsync would run forever.
        ShadowChoreographer.setPaused(true);
        // The shared application, used both to grant or deny permissions and to read and write the
        // preferences the screens keep.
        app = RuntimeEnvironment.getApplication();
        // Granting these before setup() keeps the splash from opening the permission prompt in the
        // tests that go straight on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the splash's requests answer and its countdown run; returns the screen it opens, or null. */
    private static Intent runSplash(Welcome welcome) throws InterruptedException {
        // Stays null when the loop ends by timeout or because a dialog is showing, and null is
        // what the caller gets back.
        Intent next = null;
        // A wall-clock deadline, not looper time. Each round costs about 20 ms of real time plus
        // the idle, so the loop makes at most a few hundred rounds.
        long end = System.currentTimeMillis() + 15000;
        // Stopping as soon as an alert dialog shows lets the error test end at once instead of
        // waiting out the 15 seconds.
        while (next == null && System.currentTimeMillis() < end && !(ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing())) {
            // Moves the paused looper clock 200 ms. This runs posted messages and timers such as
            // the splash countdown, and the frames held back by the paused choreographer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // getNextStartedActivity removes the intent it returns. A later call in the same test
            // sees only activities started after this one.
            next = shadowOf(welcome).getNextStartedActivity();
            // A real sleep, so work done off the main thread gets time to post its results before
            // the next idle.
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void firstRunGoesFromTheSplashToTheGuideWithTheChannelsSaved() throws Exception {
        // setup() takes the activity through create, start and resume, so the splash has made its
        // first requests before runSplash begins.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        Intent next = runSplash(welcome);

        assertNotNull("the splash went on", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The splash hands its version info to the guide as a Serializable extra under the key
        // "version".
        assertNotNull("the version info goes along", next.getSerializableExtra("version"));
        // The channels are read back through the app's static helper, so this checks that they
        // were saved, not just shown.
        List<ChannelItem> channels = ChannelManage.getManage(MyApplication.helper).getUserChannel();
        assertFalse("the server's channels are now the user's", channels.isEmpty());
    }

    @Test
    public void afterTheGuideTheSplashGoesToTheMainScreen() throws Exception {
        // Storing 1 under the guide key marks the guide as already seen. The guide test below
        // shows the guide itself writes this same value.
        Utils.saveIntData(app, GuideActivity.IS_SHOW_GUIDE, 1);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

        Intent next = runSplash(welcome);

        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantingStorageAtThePromptGoesOnWhenLocationWasGrantedBefore() throws Exception {
        // Const.PERMESSION_WRITE is an array of permissions, which is why three results are passed
        // for it below. The location permissions granted in setUp stay granted.
        shadowOf(app).denyPermissions(Const.PERMESSION_WRITE);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Robolectric records a permission request as a started activity, so an intent here means
        // the prompt was shown.
        assertNotNull("the prompt", shadowOf(welcome).getNextStartedActivity());

        // Granted before the result is delivered, so any permission check made while handling the
        // answer agrees with it.
        shadowOf(app).grantPermissions(Const.PERMESSION_WRITE);
        // Calls the result handler directly with request code 101 and three grants, one for each
        // name in the array.
        welcome.onRequestPermissionsResult(101, Const.PERMESSION_WRITE, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = runSplash(welcome);
        assertNotNull("the splash went on", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDeniedStoragePromptIsAskedAgainUnlessTheUserChoseNotToBeAsked() {
        shadowOf(app).denyPermissions(Const.PERMESSION_WRITE);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Intent prompt = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the prompt", prompt);
        // The result intent uses the platform's own extra names for permission names and results.
        // receiveResult then turns it into a permission result, here three denials.
        Intent denied = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", Const.PERMESSION_WRITE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // A rationale of true after a denial means the user did not tick the option to stop being
        // asked, so the splash asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Delivers the denial as the answer to the prompt intent just taken, which must be the
        // intent the splash started.
        shadowOf(welcome).receiveResult(prompt, Activity.RESULT_OK, denied);
        prompt = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("asked again", prompt);

        // With the rationale now false, the same denial reads as the user having chosen never to
        // be asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        shadowOf(welcome).receiveResult(prompt, Activity.RESULT_OK, denied);
        assertNull("not asked once the user chose not to be", shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void theLastGuidePageOpensTheMainScreenAndTheGuideIsNotShownAgain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // Jumps straight to the last page, with no smooth scroll, so no scroll animation has to
        // finish.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Lets the pager lay out and attach the page views for the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every attached child is clicked because a child's index in the ViewPager need not match
        // its page position, so the last page cannot be picked by index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The guide writes 1 under its key, which is what the second test preloads to skip the
        // guide.
        assertEquals(1, Utils.obtainIntData(app, GuideActivity.IS_SHOW_GUIDE, 0));
    }

    @Test
    public void theVideoSplashPlaysOnceThenHandsStraightOnToTheSplash() {
        VideoWelcome video = Robolectric.buildActivity(VideoWelcome.class).setup().get();
        // On a first run the video screen starts nothing by itself.
        assertNull(shadowOf(video).getNextStartedActivity());
        // The skip control is the way out of the video on a first run.
        video.findViewById(R.id.passvideo_tv).performClick();
        assertEquals(Welcome.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test sees what the first run recorded, so it forwards to the
        // splash at once and finishes.
        VideoWelcome again = Robolectric.buildActivity(VideoWelcome.class).setup().get();
        assertEquals(Welcome.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void noVersionAnswerShowsTheErrorPromptAndGoesNowhere() throws Exception {
        // ConfigData.NEW_SERVER is a static shared by every later test, so the old value is saved
        // here and put back in finally even if an assertion fails.
        String server = ConfigData.NEW_SERVER;
        // Port 1 on the loopback address normally refuses the connection at once, so the version
        // request fails fast.
        ConfigData.NEW_SERVER = "http://127.0.0.1:1";
        try {
            Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();

            // runSplash returns null here because it stopped on the showing dialog; no next screen
            // was started.
            assertNull(runSplash(welcome));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // android.R.id.message is the text view in which AlertDialog shows its message.
            assertEquals(app.getString(R.string.appversion_error),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            ConfigData.NEW_SERVER = server;
        }
    }
}
