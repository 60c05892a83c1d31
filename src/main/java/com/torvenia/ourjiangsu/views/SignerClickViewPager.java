/*
 * A ViewPager that reports a tap on a page through onSingleTouch with the current item index, and
 * decides whether its grandparent view may take the gesture. On touch down it records the point
 * and blocks the grandparent from intercepting. During moves it lets the grandparent take over
 * only for mostly downward drags. An up event within 5 px of the down point counts as a tap and is
 * consumed before ViewPager sees it.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SignerClickViewPager extends ViewPager {

    /**
     * Largest distance in pixels between down and up for a gesture to count as a tap.
     */
    private static final double MIN_FLIP_DISTANCE = 5.0D;
    PointF downP;
    PointF curP;
    private OnSingleTouchListener onSingleTouchListener;
    public TimerStopListener timerStopListener;

    public SignerClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.downP = new PointF();
        this.curP = new PointF();

    }

    public SignerClickViewPager(Context context) {
        super(context);
        this.downP = new PointF();
        this.curP = new PointF();

    }

    public boolean onTouchEvent(MotionEvent ev) {
        this.curP.x = ev.getX();
        this.curP.y = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.downP.x = ev.getX();
            this.downP.y = ev.getY();
            // Needs at least two ancestor levels; interception is toggled on
            // getParent().getParent().
            this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Downward drags are split by their angle from vertical, with f as its cosine. For dx
            // 3 and dy 4, the distance is 5, f is 0.8 and the angle about 36.9°, so the
            // grandparent may intercept. For dx 4 and dy 3, the angle is about 53.1°, so the pager
            // keeps the gesture. Here dy > 0, so the distance is never zero.
            if (curP.y > downP.y) {
                double distance = Math.sqrt((downP.x - curP.x) * (downP.x - curP.x) + (downP.y - curP.y) * (downP.y - curP.y));
                double f = Math.abs(downP.y - curP.y) / distance;
                double angle = Math.acos(f) * 180.0f / Math.PI;
                if (angle <= 45) {
                    this.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else {
                this.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }

        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            double dis = distance(curP.x, downP.x, curP.y, downP.y);
            // Returning true without calling super skips ViewPager's own handling of this up
            // event.
            if (dis <= MIN_FLIP_DISTANCE) {
                onSingleTouch(getCurrentItem());
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
    private double distance(float p1, float p2, float q1, float q2) {
        float x = p1 - p2;
        float y = q1 - q2;
        return Math.sqrt(x * x + y * y);
    }


    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    public void onSingleTouch(int position) {
        if (onSingleTouchListener!=null) {
            onSingleTouchListener.onSingleTouch(position);
        }
    }
    /**
     * 单击事件监听器
     *
     */
    public interface OnSingleTouchListener {
        public void onSingleTouch(int id);
    }

    public interface TimerStopListener {
        public void timerStop(int id);
    }

}
