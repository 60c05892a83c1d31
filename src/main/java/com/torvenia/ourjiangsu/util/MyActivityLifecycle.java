/*
 * Keeps a running count of started activities once registered as the application's lifecycle
 * callbacks. Only onActivityStarted and onActivityStopped change the count. When one activity
 * opens another, the new one starts before the old one stops, so the count stays above zero during
 * the switch.
 */
package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the activities that are started and not yet stopped; none means the app is in the
 * background.
 */
public class MyActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private int startCount;

    public int getStartCount() {
        return startCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
