/*
 * dp2px scales by screen density and rounds to the nearest pixel by adding 0.5 before truncating:
 * 3dp at density 1.5 gives 5.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class DisplayUtil {
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
