package com.torvenia.ourjiangsu.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen and the news tab as the user reaches them, and what the home tests read off them. */
public final class Home {
    private Home() {
    }

    /**
     * The stand-in runs, the app may do what it asks for, and the privacy terms were accepted on an
     * earlier run. Frames are drawn only as time passes (the agent's frame monitor asks for one
     * after every frame, which an unpaused Robolectric choreographer would run without end).
     */
    public static Application prepare() {
        ShadowChoreographer.setPaused(true);
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Utils.saveBooleanData(app, "showSecret", true);
        return app;
    }

    /** Starts the app as a later run does (splash, then the main screen) and waits for the channel tabs. */
    public static ActivityController<MainActivity> launchMain() {
        return launchMain(null);
    }

    /** As launchMain, doing something between the splash and the main screen. */
    public static ActivityController<MainActivity> launchMain(Runnable afterSplash) {
        Utils.saveIntData(RuntimeEnvironment.getApplication(), GuideActivity.IS_SHOW_GUIDE, 1);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(welcome).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        Assert.assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        if (afterSplash != null) {
            afterSplash.run();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        UiWait.until("channel tabs", () -> pager(controller.get()).getAdapter() != null
                && pager(controller.get()).getAdapter().getCount() > 0);
        return controller;
    }

    /** Taps the bottom tab with the id and returns its fragment once it is shown. */
    public static <T extends Fragment> T tab(MainActivity main, int id, Class<T> type) {
        main.findViewById(id).performClick();
        UiWait.until(type.getSimpleName() + " shown", () -> type.isInstance(main.fragment) && main.fragment.isAdded() && !main.fragment.isHidden());
        return type.cast(main.fragment);
    }

    /** The news tab's fragment (the one shown, when the tab was made anew). */
    public static IndexFragment index(MainActivity main) {
        IndexFragment index = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment && (index == null || !f.isHidden())) {
                index = (IndexFragment) f;
            }
        }
        return index;
    }

    public static ViewPager pager(MainActivity main) {
        IndexFragment index = index(main);
        return index == null || index.getView() == null ? new ViewPager(main) : index.mViewPager;
    }

    /** The channel names on the tabs, in order. */
    public static List<String> tabs(MainActivity main) {
        List<String> names = new ArrayList<>();
        ViewPager pager = pager(main);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            names.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return names;
    }

    /** The channel names the tab strip draws, in order: a name squeezed narrower than its text is not drawn. */
    public static List<String> drawnTabs(MainActivity main) {
        List<String> names = new ArrayList<>();
        ViewGroup strip = (ViewGroup) index(main).mTabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    TextView name = (TextView) tab.getChildAt(j);
                    String text = name.getText().toString();
                    if (name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight() >= name.getPaint().measureText(text)) {
                        names.add(text);
                    }
                }
            }
        }
        return names;
    }

    /** The page of the channel shown now, once it is on the screen. */
    public static Fragment page(MainActivity main) {
        Fragment[] shown = new Fragment[1];
        UiWait.until("the channel's page", () -> {
            for (Fragment f : index(main).getChildFragmentManager().getFragments()) {
                if (f != null && f.getUserVisibleHint() && f.getView() != null && f.getView().getParent() != null) {
                    shown[0] = f;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Every text shown under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    public static void waitForText(View view, String text) {
        try {
            UiWait.until("\"" + text + "\" shown", () -> texts(view).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + texts(view), e.getCause());
        }
    }

    /** The view under the given one that shows the text. */
    public static View withText(View view, String text) {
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

    /** Taps the list row that shows the text. */
    public static void tapRow(RecyclerView list, String text) {
        View view = withText(list, text);
        for (int i = 0; view == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view = withText(list, text);
        }
        Assert.assertNotNull("row \"" + text + "\" shown", view);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the banner picture that shows the text. */
    static void tapBanner(View page, String text) {
        View view = withText(page.findViewById(R.id.imageviewpager), text);
        Assert.assertNotNull("banner \"" + text + "\" shown", view);
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the channel tab at the position. */
    public static void tapTab(MainActivity main, int position) {
        ((ViewGroup) index(main).mTabLayout.getChildAt(0)).getChildAt(position).performClick();
    }

    /** The screen the activity started last: its class and its intent. */
    public static Intent next(Activity from) {
        UiWait.until("a screen started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Draws the screen (twice: an animation asks for one frame after its end) once its running view
     * animations are over. The display would draw them to their end as time passes; here no frame is
     * drawn by itself.
     */
    static void endAnimations(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        expire(decor);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void expire(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.setStartTime(view.getDrawingTime() - animation.computeDurationHint() - 1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                expire(((ViewGroup) view).getChildAt(i));
            }
        }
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

    /** Shows the screen the activity just started, once its first frame is drawn. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        UiWait.until(screen.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        T shown = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shown;
    }
}
