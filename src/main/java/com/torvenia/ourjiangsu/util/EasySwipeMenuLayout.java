/*
 * The menu is revealed by scrolling the layout's own content sideways: scrollX 0 shows the row,
 * scrollX equal to the menu's width shows the whole menu. onInterceptTouchEvent watches each
 * gesture and takes it over once it is clearly a horizontal drag; onTouchEvent then follows the
 * finger and, on release, animates to fully open or closed through smoothScrollTo, which cancels
 * any animation still running so only one drives scrollX.
 */
package com.torvenia.ourjiangsu.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row that swipes left to show a menu on its right. The first child is the row's content,
 * laid out at the row's full width; the second is the menu, laid out just right of it. A drag
 * further than half the menu's width opens it on release, anything less closes it again.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    /**
     * Distance the finger must move before a gesture counts as a drag, scaled to the screen.
     */
    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // A row fills the width it is offered, so the menu starts just past the visible edge.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu may be at most as wide as the row and gets exactly the content's height.
            measureChild(menu, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The content is measured again at exactly the row width, so it always covers the visible
        // area.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        getChildAt(0).layout(0, 0, width, b - t);
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu sits past the right edge and stays hidden until the row scrolls.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), b - t);
        }
    }

    private int menuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Horizontal only: dx must pass the slop and beat the vertical movement, so
                // vertical scrolls still reach the list; 20px across and 5px down with an 8px slop
                // starts a drag.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the parent list from taking back the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX: scrollX 30, lastX 200, finger at 180 gives
                // 50.
                int x = (int) (getScrollX() + lastX - ev.getX());
                // Clamped to between 0 and the menu width, so the row never scrolls right of its
                // start or past the menu's end.
                scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Half the menu width decides: with a 160px menu, scrollX 81 opens and 80 closes.
                smoothScrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Closes the menu. */
    public void resetStatus() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        // 200 ms from the current scroll, whatever the distance.
        animator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
