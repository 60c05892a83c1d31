/*
 * RoundedImageView subclass that applies the same grayscale filter as ColorFilterImageView when
 * built, reading that class's static isFilter flag.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class ItemColorFilterImageView extends RoundedImageView {
    public ItemColorFilterImageView(Context context) {
        super(context);
        init(context);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ItemColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setImgColorFilter();
    }

    /**
     * The filter is applied only while the flag is true; otherwise the current filter is left
     * untouched.
     */
    public void setImgColorFilter() {
        if (ColorFilterImageView.isFilter) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);//饱和度 0为灰色
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            setColorFilter(colorMatrixColorFilter);
        }
    }
}
