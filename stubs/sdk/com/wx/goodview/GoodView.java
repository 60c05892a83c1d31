// Stand-in for com.wx.goodview.GoodView (a small "like" effect library): a popup that shows an image (the "+1") over
// the view it is shown on, lets it rise and fade out, and closes itself.
package com.wx.goodview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class GoodView extends PopupWindow {
    private static final int DISTANCE = 60;
    private static final int DURATION = 800;

    private final FrameLayout content;
    private final ImageView image;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public GoodView(Context context) {
        super(context);
        content = new FrameLayout(context);
        image = new ImageView(context);
        content.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        setTouchable(false);
        setOutsideTouchable(false);
    }

    public void setImage(int resId) {
        image.setImageResource(resId);
    }

    public void show(View v) {
        content.removeCallbacks(hide);
        if (isShowing()) {
            dismiss();
        }
        if (v.getWindowToken() == null) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = Math.max(content.getMeasuredWidth(), v.getWidth());
        int h = content.getMeasuredHeight() + DISTANCE;
        setWidth(w);
        setHeight(h);
        showAsDropDown(v, (v.getWidth() - w) / 2, -v.getHeight() - h);

        AnimationSet rise = new AnimationSet(true);
        rise.addAnimation(new TranslateAnimation(0, 0, DISTANCE, 0));
        rise.addAnimation(new AlphaAnimation(1f, 0f));
        rise.setDuration(DURATION);
        rise.setFillAfter(true);
        image.startAnimation(rise);
        content.postDelayed(hide, DURATION);
    }
}
