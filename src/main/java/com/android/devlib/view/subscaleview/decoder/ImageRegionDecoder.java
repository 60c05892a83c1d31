package com.android.devlib.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for classes that can load regions of very large images on demand.
 */
public interface ImageRegionDecoder {

    /**
     * Decode a region of the image.
     *
     * @param sRect   the image coordinates of the region to be loaded.
     * @param sampleSize sample size to be used.
     * @return the decoded region as a bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Initialise the decoder.
     *
     * @param context  Application context.
     * @param uri Image URI.
     * @return dimensions of the full size image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * @return true if initialisation is complete.
     */
    boolean isReady();

    /**
     * Release any resources held.
     */
    void recycle();

}
