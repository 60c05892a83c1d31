/*
 * Lazily creates one shared wrapper around the private preferences file sp_util and stores string
 * values under keys.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's own preferences file.
 */
public class SpUtil {
    private static SpUtil instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SpUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("sp_util", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance(Context context) {
        // Holding the application context keeps the singleton from holding on to an activity. An
        // application context that differs from the cached one rebuilds the instance.
        context = context.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public void setValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // following getStringValue already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /** The stored value, or null when none is stored. */
    public String getStringValue(String key) {
        return preferences.getString(key, null);
    }
}
