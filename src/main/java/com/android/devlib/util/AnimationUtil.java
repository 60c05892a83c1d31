package com.android.devlib.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of a pop-up that drops down from above its place.
 */
public class AnimationUtil {
    private static final long DURATION = 300;

    /** Slides in from fromYDelta pixels above to its place. */
    public static Animation createInAnimation(Context context, int fromYDelta) {
        Animation animation = new TranslateAnimation(0, 0, fromYDelta, 0);
        animation.setDuration(DURATION);
        return animation;
    }

    /** Slides out from its place to fromYDelta pixels above, and stays there. */
    public static Animation createOutAnimation(Context context, int toYDelta) {
        Animation animation = new TranslateAnimation(0, 0, 0, toYDelta);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
