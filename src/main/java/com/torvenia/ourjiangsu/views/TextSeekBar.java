/*
 * SeekBar with a maximum of 100 that, after the base bar is drawn, paints four grey labels spread
 * evenly across its padded width along the bottom edge.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Text-size bar: a 0..100 SeekBar whose four steps (0, 33, 66, 100) are labelled under the
 * track, from small to extra large. The screens snap the progress to these steps.
 */
public class TextSeekBar extends AppCompatSeekBar {

    private static final String[] LABELS = {"小", "标准", "大", "特大"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextSeekBar(Context context) {
        this(context, null);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed maximum; the label spacing does not depend on it.
        setMax(100);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels, so the labels follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        for (int i = 0; i < LABELS.length; i++) {
            // Labels sit at equal fractions of the padded width: with width 300 and left padding
            // 20, centres fall at 20, 120, 220 and 320; the baseline is lifted by the descent so
            // letters stay inside the bottom.
            canvas.drawText(LABELS[i], left + width * i / (LABELS.length - 1f), getHeight() - paint.descent(), paint);
        }
    }
}
