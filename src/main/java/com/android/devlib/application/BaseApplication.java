package com.android.devlib.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;


/**
 * 文件名：BaseApplication
 * 描述: Application基类
 */
public class BaseApplication extends Application {

    public static DisplayImageOptions options;
    public static DisplayImageOptions roundedOptions;
    public static DisplayImageOptions default_options;
    public static DisplayImageOptions default_roundedOptions;
    private static int default_roundedRes;
    public static String imei;
    public static String androidId;
    public static int width;
    public static int height;
    public static int screenDensity;

    /**
     * Finishes the activity, then ends the whole process; nothing after System.exit(0) normally
     * runs.
     */
    public static void exit(Activity act){
        act.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void getScreenSize(Activity act){
        // Width 0 means not yet measured, so the size is taken once per process and later
        // rotations do not refresh it.
        if (width==0){
            WindowManager wm = act.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenDensity = outMetrics.densityDpi;
            // These locals shadow the static fields, so the assignments below need the class name.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            BaseApplication.width = width;
            BaseApplication.height = height;
        }
    }

    //初始化ImageLoader
    public static void initImageLoader(Context context) {
        // Decoded images in memory are capped at a third of the screen width, e.g. 1080 px gives
        // 360x360; with width still 0 the cap passed is 0x0.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(width/3, width/3)
                .diskCache(new UnlimitedDiskCache(context.getCacheDir()))
                .build();

        ImageLoader.getInstance().init(config);
    }

    //获取显示选项
    public static DisplayImageOptions initDisplayImageOptions(Context context){
        // Built on the first call only and shared by every later caller.
        if(options == null){
            options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc()
                    .cacheOnDisc(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false)
                    .build();
        }
        return options;
    }

    //获取显示选项
    public static DisplayImageOptions initDisplayImageRoundedOptions(Context context){
        if(roundedOptions == null){
            // Same as the plain options, but drawn with a corner radius of 16.
            roundedOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(16))
                    .cacheOnDisc(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(false)
                    .build();
        }
        return roundedOptions;
    }

    //获取显示选项
    public static DisplayImageOptions initDisplayImageDefaultOptions(Context context,int defaultRes){
        // Rebuilt on every call so this defaultRes applies; the static field keeps only the latest
        // result.
        default_options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc()
                .cacheOnDisc(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .resetViewBeforeLoading(false)
                .build();
        return default_options;
    }

    //获取显示选项
    public static DisplayImageOptions initDisplayImageRoundedDefaultOptions(Context context,int defaultRes){
        // Built on the first call and rebuilt whenever a different defaultRes is passed.
        if(default_roundedOptions == null || default_roundedRes != defaultRes){
            default_roundedRes = defaultRes;
            default_roundedOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .cacheOnDisc()
                    .displayer(new RoundedBitmapDisplayer(16))
                    .cacheOnDisc(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(defaultRes)
                    .showImageOnFail(defaultRes)
                    .resetViewBeforeLoading(false)
                    .build();
        }
        return default_roundedOptions;
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        // Width is still 0 here unless getScreenSize already ran, which sets the memory cap above.
        initImageLoader(getApplicationContext());
        // 需要在Manifest.xml中加上权限android.permission.READ_PHONE_STATE
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without READ_PHONE_STATE, startup stops here: imei and androidId stay null.
            return;
        }
        this.imei = tm.getDeviceId();
        androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
