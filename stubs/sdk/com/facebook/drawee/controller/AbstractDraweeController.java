// Stand-in for Fresco's com.facebook.drawee.controller.AbstractDraweeController (see Fresco): which image a
// SimpleDraweeView shows. Loading goes through Universal-Image-Loader, which shows an animated image's first frame,
// so autoPlayAnimations is only kept.
package com.facebook.drawee.controller;

import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AbstractDraweeController {
    private final Uri uri;
    private final boolean autoPlayAnimations;

    public AbstractDraweeController(Uri uri, boolean autoPlayAnimations) {
        this.uri = uri;
        this.autoPlayAnimations = autoPlayAnimations;
    }

    /** Loads the image into the view (nothing when there is no URI or the loader is not set up). */
    public void attach(ImageView view) {
        if (uri != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(uri.toString(), view);
        }
    }
}
