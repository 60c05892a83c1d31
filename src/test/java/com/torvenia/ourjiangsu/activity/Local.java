package com.torvenia.ourjiangsu.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.UiWait;
import com.torvenia.ourjiangsu.activity.home.Home;
import com.torvenia.ourjiangsu.activity.me.model.MeBiz;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.stubserver.StubServer;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The screens of the interactive tab, the city news and the publishers as the user reaches them. */
public final class Local {
    private Local() {
    }

    /**
     * The stand-in runs with its own data, the app may do what it asks for, the privacy terms were
     * accepted, the image loader is set up (as the splash screen does) and nobody is logged in.
     */
    public static Application prepare() {
        Application app = Home.prepare();
        StubServer.reset();
        MyApplication.initImageLoader(app);
        MyApplication.userBean = null;
        IndexFragment.selectCity = null;
        IndexFragment.selectArea = null;
        return app;
    }

    /** Shows the channel whose tab has the title and returns its page. */
    public static Fragment channel(MainActivity main, String title) {
        ViewPager pager = Home.pager(main);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                pager.setCurrentItem(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return (Fragment) pager.getAdapter().instantiateItem(pager, i);
            }
        }
        throw new AssertionError("no channel " + title);
    }

    /** Logs the data file's reader in through the app's own login call. */
    public static void logIn() {
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        MeBiz.getInstance().obtainLogin(RuntimeEnvironment.getApplication(), "13800000001", "123456", new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int resultCode, String message, String result) {
                code.set(resultCode);
            }
        });
        UiWait.until("login", () -> code.get() != Integer.MIN_VALUE);
        Assert.assertEquals(0, code.get());
    }

    /** The fragment of the type the activity (or a fragment in it) shows; null when none. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && !f.isHidden()) {
                return (T) f;
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }


    /** The view with the id in the row (or item) that shows the text. */
    public static View inRowOf(View root, String text, int id) {
        View v = withText(root, text);
        while (v != null && v.findViewById(id) == null) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        Assert.assertNotNull("a row showing " + text, v);
        return v.findViewById(id);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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


    /** The page the pager shows now. */
    public static Fragment page(ViewPager pager) {
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    public static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }
}
