package com.torvenia.ourjiangsu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

/**
 * Starts the program: the server stand-in, then the launcher screen as the system starts it, on
 * to the screen the splash leads to (the guide on a first start, which the user taps through to
 * the main screen). Prints what each screen shows and saves a screenshot of it.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // Frames come as the clock is moved on: the agent's frame-rate monitor asks for a frame after every
        // frame, which an automatic vsync would run forever.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The user accepts the permission prompts of the first start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + splash.getClass().getSimpleName());

        Intent next = null;
        long end = System.currentTimeMillis() + 30000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next == null) {
            throw new AssertionError(splash.getClass().getSimpleName() + " did not go on; it shows:\n" + texts(splash));
        }
        Activity screen = open(next);
        report(screen);

        if (screen instanceof GuideActivity) {
            // The user pages through the guide and taps its last page.
            ViewPager pager = screen.findViewById(R.id.viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            run(5);
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
            }
            next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                throw new AssertionError("the guide did not go on");
            }
            report(open(next));
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        run(60);
        return screen;
    }

    /** Lets the screen's requests answer and the clock run on, step by step. */
    private static void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void report(Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        String shown = texts(screen);
        System.out.println("Now on " + name + "; it shows:\n" + (shown.isEmpty() ? "(no text, only images)\n" : shown));
        File png = new File(buildDir(), "start-" + name + ".png");
        screenshot(screen, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The build folder (target/ or the one -DbuildDir names): the parent of test-classes. */
    private static File buildDir() throws Exception {
        URL self = ClassLoader.getSystemResource("com/torvenia/ourjiangsu/Start.class");
        if (self == null || !"file".equals(self.getProtocol())) {
            return new File("target");
        }
        return new File(self.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
