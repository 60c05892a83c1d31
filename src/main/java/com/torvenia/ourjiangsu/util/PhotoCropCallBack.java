package com.torvenia.ourjiangsu.util;

import android.net.Uri;

/**
 * Result of SysPhotoCropper: the cropped picture as a file uri, or why there is none.
 */
public interface PhotoCropCallBack {

    void onPhotoCropped(Uri uri);

    void onFailed(String msg);
}
