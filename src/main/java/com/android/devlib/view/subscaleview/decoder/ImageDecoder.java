package com.android.devlib.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     *
     * @param context  Application context.
     * @param uri Image URI.
     * @return bitmap to display.
     * @throws Exception if the image cannot be loaded.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
