/*
 * A RelativeLayout that keeps horizontal drags away from its parent while the attached ViewPager
 * still has a page in that direction. Once the pager is at its first or last page, it lets the
 * parent take over. It never intercepts for itself, and viewPager must be set through setViewpager
 * before any move event arrives.
 */
package com.android.devlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	ViewPager viewPager;
	float startX;
	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startX == ev.getX()) {
				if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			} else if (startX > ev.getX()) {
				// Leftward drag: if, for example, the current item is 1 and the adapter has 3
				// pages, 1 < 2, so the parent stays blocked; on item 2 it is released.
				if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount()-1) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			} else if(startX < ev.getX()) {
				if (viewPager.getCurrentItem() == 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			
		// UP has no break, so it shares this release with CANCEL.
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return false;
	}
	
	public void setViewpager(ViewPager mViewPager) {
		viewPager = mViewPager;
	}
}
