package com.torvenia.ourjiangsu.nim.config.preference;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's chat settings: the notification look, and whether team icon updates are ignored.
 */
public class UserPreferences {
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private static final String KEY_MSG_IGNORE = "KEY_MSG_IGNORE";

    /** Keeps the config's values; the screen a notification opens (a class) is set anew on each start. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == Class.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public static boolean getMsgIgnore() {
        return Preferences.getSharedPreferences().getBoolean(KEY_MSG_IGNORE, false);
    }

    /** The stored config, or null when none is stored yet. */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, StatusBarNotificationConfig.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.getSharedPreferences().edit()
                .putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config == null ? null : GSON.toJson(config)).apply();
    }
}
