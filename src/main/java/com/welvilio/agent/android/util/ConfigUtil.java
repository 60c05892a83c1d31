package com.welvilio.agent.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvilio.config.ConfigManager;

public class ConfigUtil {

    /**
     * An int setting: the app's manifest meta-data under metaKey wins; else the value the
     * collector's configuration gave under configKey; else 0.
     */
    public static int getInt(Context context, String metaKey, String configKey) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.containsKey(metaKey)) {
                return meta.getInt(metaKey);
            }
        } catch (Exception e) {
            // no meta-data: the configuration decides
        }
        return context.getSharedPreferences(ConfigManager.PREFERENCES, 0).getInt(configKey, 0);
    }
}
