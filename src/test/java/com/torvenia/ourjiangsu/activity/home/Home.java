package com.torvenia.ourjiangsu.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.torvenia.ourjiangsu.GuideActivity;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.Welcome;
import com.torvenia.ourjiangsu.activity.IndexFragment;
import com.torvenia.stubserver.StubServer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen and the news tab as the user reaches them, and what the home tests read off them. */
final class Home {
    private Home() {
    }

    /** The stand-in runs, the app may do what it asks for, and the privacy terms were accepted on an earlier run. */
    static Application prepare() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Utils.saveBooleanData(app, "showSecret", true);
        return app;
    }

    /** Starts the app as a later run does (splash, then the main screen) and waits for the channel tabs. */
    static ActivityController<MainActivity> launchMain() {
        Utils.saveIntData(RuntimeEnvironment.getApplication(), GuideActivity.IS_SHOW_GUIDE, 1);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(welcome).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        Assert.assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        UiWait.until("channel tabs", () -> pager(controller.get()).getAdapter() != null
                && pager(controller.get()).getAdapter().getCount() > 0);
        return controller;
    }

    static IndexFragment index(MainActivity main) {
        return (IndexFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static ViewPager pager(MainActivity main) {
        IndexFragment index = index(main);
        return index == null || index.getView() == null ? new ViewPager(main) : index.mViewPager;
    }

    /** The channel names on the tabs, in order. */
    static List<String> tabs(MainActivity main) {
        List<String> names = new ArrayList<>();
        ViewPager pager = pager(main);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            names.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return names;
    }

    /** The page of the channel shown now. */
    static Fragment page(MainActivity main) {
        ViewPager pager = pager(main);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static void waitForText(View view, String text) {
        UiWait.until("\"" + text + "\" shown", () -> texts(view).contains(text));
    }

    /** The view under the given one that shows the text. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger drag over the view from one height to another, with the given steps. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Shows the screen the activity just started. */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        UiWait.until(screen.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
