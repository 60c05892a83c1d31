package com.torvenia.ourjiangsu.nim.config.preference;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's chat settings: the notification look, and whether team icon updates are ignored.
 */
public class UserPreferences {
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private static final String KEY_MSG_IGNORE = "KEY_MSG_IGNORE";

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
            return new Gson().fromJson(json, StatusBarNotificationConfig.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.getSharedPreferences().edit()
                .putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, config == null ? null : new Gson().toJson(config)).apply();
    }
}
