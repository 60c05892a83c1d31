package com.android.devlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Shared helpers of the app: stored settings, units, dates, files, the soft keyboard and URLs.
 */
public class Utils {

    /** All stored settings of the app live in this one preferences file. */
    private static final String PREFERENCES = "devlib_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String obtainData(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveIntData(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int obtainIntData(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean obtainBooleanData(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** Mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
    public static boolean isMobile(String mobile) {
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /** The same colour with its alpha set to fraction (0 to 1) of full opacity. */
    public static int changeAlpha(int color, float fraction) {
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Milliseconds, as a decimal string, to "yyyy-MM-dd HH:mm". */
    public static String changeTime2Date(String millis) {
        return changeTimestamp2Date(millis, "yyyy-MM-dd HH:mm");
    }

    /** Milliseconds, as a decimal string, to a date in the given format. */
    public static String changeTimestamp2Date(String millis, String format) {
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(millis)));
    }

    /** A date in the given format to milliseconds, or 0 when it does not parse. */
    public static long getStringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Seconds to "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    /** Marks a page URL as opened inside the app, once. */
    public static String getUrl(String url) {
        if (JsonUtils.checkStringIsNull(url) && !url.contains("Islichinewsapp=1")) {
            url = getUrlAppendParam(url, "Islichinewsapp=1");
        }
        return url;
    }

    /** Appends "name=value" to the query of url, after "?" or "&" as the url needs. */
    public static String getUrlAppendParam(String url, String param) {
        if (url.contains("?")) {
            return url.endsWith("?") || url.endsWith("&") ? url + param : url + "&" + param;
        }
        return url + "?" + param;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Width (which 0) or height (which 1) the view wants, measured with no bounds. */
    public static int getSize(View view, int which) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return which == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    /** Draws the view, at its laid-out size, into a new bitmap. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sets drawable resId on one side of the text: 0 left, 1 top, 2 right, 3 bottom; resId 0 clears it. */
    public static void setDrawable(Context context, int direction, TextView textView, int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(direction == 0 ? drawable : null, direction == 1 ? drawable : null,
                direction == 2 ? drawable : null, direction == 3 ? drawable : null);
    }

    public static void setTextHTML(TextView textView, String html, View.OnClickListener listener) {
        textView.setText(html == null ? "" : Html.fromHtml(html));
        textView.setOnClickListener(listener);
    }

    public static void setTextSizeSP(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyBoard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Full screen: hides the status and navigation bars until the user swipes them back. */
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /** Writes the bitmap into dir/name; returns the file's path, or null when it fails. */
    public static String createFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String dir, String name) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String createFile(Context context, Bitmap bitmap, String dir, String name) {
        return createFile(context, bitmap, Bitmap.CompressFormat.JPEG, dir, name);
    }

    public static String createFile(Context context, int resId, String dir, String name) {
        return createFile(context, BitmapFactory.decodeResource(context.getResources(), resId), dir, name);
    }

    /** Copies the cached file of url into dir, under the url's last path part; returns the copy's path or null. */
    public static String copyFileToDir(String url, String dir, File source) {
        if (source == null || !source.exists() || url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File target = new File(dir, name);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stores a Serializable object in the app's private file name. */
    public static void writeObjectToFile(Context context, String name, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Total size in bytes of a file, or of all files under a directory. */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFileSizes(f);
            }
        }
        return size;
    }

    /** Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }

    /** Deletes everything under path; the directory itself only when deleteThisPath. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
