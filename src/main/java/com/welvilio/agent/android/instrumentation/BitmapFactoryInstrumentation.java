/*
 * Wraps three BitmapFactory decoders. Each one takes the time, runs the real decoder with the same
 * arguments and returns its bitmap unchanged. It then passes ActivityInfo.recordCall a detail that
 * names the source and the resulting size. The one-argument decodeFile goes through the
 * two-argument one, so both share one record path.
 */
package com.welvilio.agent.android.instrumentation;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.config.AgentConfig;

import java.io.InputStream;

/**
 * BitmapFactory's decoders, each recorded as a call: what was decoded and the size it gave.
 */
public class BitmapFactoryInstrumentation {

    private static final String CLASS = "android.graphics.BitmapFactory";

    public static Bitmap decodeFile(String pathName) {
        // Passing null opts means record can report only the bitmap's own size or none.
        return decodeFile(pathName, null);
    }

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
        long start = AgentConfig.currentTimeUs();
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        record("decodeFile", pathName, bitmap, opts, start);
        return bitmap;
    }

    public static Bitmap decodeResource(Resources res, int id) {
        long start = AgentConfig.currentTimeUs();
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        // The resource id is written in hex, so id 255 becomes 0xff.
        record("decodeResource", "0x" + Integer.toHexString(id), bitmap, null, start);
        return bitmap;
    }

    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        long start = AgentConfig.currentTimeUs();
        Bitmap bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        record("decodeStream", "stream", bitmap, opts, start);
        return bitmap;
    }

    /** The size is the bitmap's, or the bounds read into opts when only those were decoded. */
    private static void record(String method, String source, Bitmap bitmap, BitmapFactory.Options opts, long start) {
        // For example, a 640x480 bitmap gives 640x480, and a null bitmap with opts.outWidth 800
        // and outHeight 600 gives 800x600 bounds. Any other null bitmap gives none.
        String size = bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight()
                : opts != null && opts.outWidth > 0 ? opts.outWidth + "x" + opts.outHeight + " bounds" : "none";
        ActivityInfo.recordCall(CLASS, method, source + " -> " + size, start);
    }
}
