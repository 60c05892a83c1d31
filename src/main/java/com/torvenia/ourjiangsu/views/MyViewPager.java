/*
 * ViewPager with a flag that, when set, makes it neither intercept nor handle touches, so swipes
 * pass on while setCurrentItem still changes pages.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setNoScroll(true)); pages are then changed only by
 * setCurrentItem.
 */
public class MyViewPager extends ViewPager {
    private boolean noScroll = false;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // With noScroll set, the short-circuit means the base handler is never called at all.
        return !noScroll && super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false here leaves the touch to the page's child views.
        return !noScroll && super.onInterceptTouchEvent(arg0);
    }
}
