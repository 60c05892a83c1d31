package com.android.devlib.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener whose callbacks do nothing; callers override the ones they need.
 */
public class ImageLoadingListenerAdapter extends SimpleImageLoadingListener {
}
