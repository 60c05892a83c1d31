package com.torvenia.ourjiangsu.views;

import android.view.View;

/**
 * Measures a view that is not laid out yet.
 */
public class ViewUtils {

    public static int getViewMeasuredHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
