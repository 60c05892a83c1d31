package com.torvenia.ourjiangsu.util;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide constants: permission groups, storage folders and the theme's base URL.
 */
public class Const {
    /** Base URL of the current theme's files; Welcome sets it from the version info. */
    public static String ThemeStyle = "";

    private static final String APP_ROOT = Environment.getExternalStorageDirectory().getPath() + "/ourjiangsu/";
    /** Scratch files (shared images, screenshots); emptied when the app exits with clearing. */
    public static final String APP_TEMP = APP_ROOT + "temp/";
    /** Pictures the user saves. */
    public static final String APP_IMAGES = APP_ROOT + "images/";

    /** Storage and phone state, asked for at the start (three results). */
    public static final String[] PERMESSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMESSION_WRITE_EXTERNAL_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /** Fine and coarse location (two results). */
    public static final String[] PERMESSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA};
}
