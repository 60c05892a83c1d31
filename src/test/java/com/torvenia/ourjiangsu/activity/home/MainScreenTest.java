/*
 * Checks behaviour that belongs to MainActivity itself rather than to any one tab. setUp registers
 * an accelerometer with the shadow SensorManager before launching the activity, then keeps the
 * activity in main for every test. shake builds accelerometer events and sends them to whatever
 * listeners the activity registered. The tests then read the vibrator, toasts, started activities,
 * permission requests and started services back through Robolectric shadows.
 */
package com.torvenia.ourjiangsu.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvenia.ourjiangsu.AppTestRunner;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.comment.WebContentActivity;
import com.torvenia.ourjiangsu.service.LocalService;
import com.torvenia.ourjiangsu.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the main screen itself does: shake to clean, the QR scan, back, the location prompt. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class MainScreenTest {
    /**
     * Set again before each test, so every test gets a freshly launched main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Home.prepare();
        // The accelerometer must exist before the launch, so the activity finds one when it
        // registers its listener.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        main = Home.launchMain().get();
    }

    private void shake(float x, float y, float z) throws InterruptedException {
        // Lets 100 ms of real time pass before each reading, so consecutive readings are spaced
        // apart in time.
        Thread.sleep(100);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z}).build();
        shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(event);
    }

    @Test
    public void shakingThePhoneCleansTheCacheWithABuzzAndAnAnimation() throws InterruptedException {
        // A phone lying still, with only gravity on z, must not count as a shake.
        shake(0, 0, 9.8f);
        assertFalse(shadowOf((Vibrator) main.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Thirty on each axis counts as a shake.
        shake(30, 30, 30);
        // Runs work posted to the main looper in the next 100 ms, which is when the vibration
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The buzz lasts 500 ms.
        assertEquals(500, shadowOf((Vibrator) main.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        View cleaning = cleaningView();
        UiWait.until("the cleaning animation", () -> cleaning.getVisibility() == View.VISIBLE);
        // Animations are ended on each poll so the cleaning finishes and shows its success toast.
        UiWait.until("the cache cleaned", () -> {
            Home.endAnimations(main);
            return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(main.getString(R.string.clear_success));
        });
        // After the success toast, the cleaning view is hidden again.
        assertEquals(View.GONE, cleaning.getVisibility());
    }

    /** The main screen's own cleaning view (the news banner's pictures share its id). */
    private View cleaningView() {
        // Searches only the direct children of menu_layout's parent, so the banner's deeper views
        // with the same id are not matched.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.menu_layout).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.imageview) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no cleaning view");
    }

    @Test
    public void tappingTheLogoFourTimesOpensTheScannerWhichOpensTheScannedAddress() {
        View logo = Home.index(main).getView().findViewById(R.id.image_logo);
        // The first three taps start nothing; only the fourth opens the scanner.
        for (int i = 0; i < 3; i++) {
            logo.performClick();
            assertEquals(null, shadowOf(main).peekNextStartedActivity());
        }
        logo.performClick();
        CaptureActivity scanner = Home.started(main, CaptureActivity.class);

        ((EditText) scanner.findViewById(R.id.capture_text)).setText("http://www.portal.example/app/about/");
        // Confirming the typed address opens it in WebContentActivity under the "url" extra and
        // finishes the scanner.
        scanner.findViewById(R.id.capture_ok).performClick();
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.portal.example/app/about/", opened.getStringExtra("url"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theFirstBackOnlyWarnsThatTheNextOneLeaves() {
        // A single back press only shows the exit hint toast.
        main.onBackPressed();

        assertEquals(main.getString(R.string.doubleclickexit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The launching flag stays set, since the activity keeps running.
        assertTrue(MainActivity.isLanuching);
    }

    @Test
    public void theLocationPromptAsksOpensTheSettingsAndRestartsLocatingWhenGpsIsOn() {
        // Both location permissions are denied, so checkPermissionAndGps has to ask for them,
        // using request code 102.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main.checkPermissionAndGps();
        assertEquals(102, shadowOf(main).getLastRequestedPermission().requestCode);

        // Grants both permissions. With GPS not yet on, the activity then opens the location
        // settings for a result.
        main.onRequestPermissionsResult(102, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // GPS is turned on before the settings screen returns; the result is RESULT_CANCELED, so
        // the service start depends on the provider's state and not on the result code.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips other services started earlier. If LocalService was never started, service ends up
        // null and the assertion below fails with a NullPointerException.
        while (service != null && !LocalService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(LocalService.class.getName(), service.getComponent().getClassName());
    }
}
