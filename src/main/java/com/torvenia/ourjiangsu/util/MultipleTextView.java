/*
 * A ViewGroup that flows its children left to right and starts a new line when the next child
 * would pass the right edge. setTextViews rebuilds all children as styled single-line TextViews
 * and wires each tap to the click listener with its index. onMeasure and onLayout repeat the same
 * wrapping walk, so a change to one must be mirrored in the other.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.ourjiangsu.R;

/**
 * Row of word chips that wraps onto new lines. setTextViews makes count chips and lets the
 * listener fill each; a tap on a chip is told to the OnMultipleTVItemClickListener with its index.
 */
public class MultipleTextView extends ViewGroup {
    /**
     * The gap between chips in both directions, also used as their side padding. It is 8 dp
     * converted to pixels in the constructor, e.g. 24 px at density 3.
     */
    protected int spacing;
    /**
     * Chips per line when they are laid out as equal columns; 0 lets each chip take its own width.
     */
    protected int columns = 0;
    private OnMultipleTVItemClickListener listener;

    public interface OnSetTextValueListener {
        void onSetTextValue(int position, TextView tv);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    public void setTextViews(int count, OnSetTextValueListener valueListener) {
        // Old chips are dropped first, so each call replaces the whole set; a count of zero leaves
        // the view empty.
        removeAllViews();
        int pad = spacing / 2;
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(getResources().getColor(R.color.text_gray));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setPadding(spacing, pad, spacing, pad);
            tv.setBackgroundResource(R.drawable.footer_shape);
            // The value listener runs before the click listener is attached, so any click listener
            // it sets on tv is replaced below.
            valueListener.onSetTextValue(i, tv);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With columns set, each chip gets an exact width: width 1080, spacing 24 and 4
            // columns give (1080 - 72) / 4 = 252. Otherwise a chip may be as wide as the whole
            // row.
            int childWidthSpec = columns > 0
                    ? MeasureSpec.makeMeasureSpec((width - spacing * (columns - 1)) / columns, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps a chip wider than the row on a line of its own instead of
            // wrapping before it. In the example, chips start at 0, 276, 552 and 828. Since 828 +
            // 252 = 1080 still fits, the fifth chip, at 1104, wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height is the top of the last line plus its tallest chip, resolved against the
        // parent's spec; with no children it is 0.
        setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
