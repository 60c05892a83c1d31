package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version code of the installed app, compared with the server's latest version.
 */
public class APKVersionCodeUtils {

    /** The manifest's versionCode, or 0 if the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
