package com.android.devlib.util;

import android.graphics.BitmapFactory;

/**
 * Two-pass bitmap decoding: getOptions() for a bounds-only first pass, then resetOptions() picks a
 * sample size that keeps the decoded bitmap within a number of pixels.
 */
public class ImageUtils {

    /** Options for a first pass that reads only the size. */
    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        return opts;
    }

    /**
     * Readies opts for the real decode: the smallest power-of-two sample size that keeps
     * width*height/size² within maxNumOfPixels (1 when the size is not known).
     */
    public static void resetOptions(BitmapFactory.Options opts, int maxNumOfPixels) {
        int sampleSize = 1;
        long pixels = (long) opts.outWidth * opts.outHeight;
        if (maxNumOfPixels > 0) {
            while (pixels / ((long) sampleSize * sampleSize) > maxNumOfPixels) {
                sampleSize *= 2;
            }
        }
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
    }
}
