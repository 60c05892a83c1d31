/*
 * Builds RelativeLayout params that stretch a view to BaseApplication.width and keep the given
 * height-to-width ratio, with all margins cleared.
 */
package com.torvenia.ourjiangsu.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.devlib.application.BaseApplication;

public class LayoutParamsUtils {

    public static RelativeLayout.LayoutParams getParams(View view, int height, int width) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(0, 0, 0, 0);
        int marginHeight = BaseApplication.width;
        // Here marginHeight is the target width and marginWidth the scaled height: a 400 by 600
        // (height, width) source at width 1080 gives 720. Multiplication comes before integer
        // division, and width 0 throws ArithmeticException.
        int marginWidth = height * marginHeight / width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(margin);
        params.height = marginWidth;
        params.width = marginHeight;
        return params;
    }


}
