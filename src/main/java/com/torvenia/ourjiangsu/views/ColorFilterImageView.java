/*
 * Image view that turns grayscale when it is built while the static isFilter flag is true. The
 * same flag is read by the other image views in this package.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorFilterImageView extends ImageView {
    public ColorFilterImageView(Context context) {
        super(context);
        init(context);
    }

    public ColorFilterImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorFilterImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImgColorFilter();
    }

    /**
     * Shared by every instance and by the other filtered views; it is read only in
     * setImgColorFilter, so a change affects views created later or views on which that method is
     * called again.
     */
    public static boolean isFilter;//默认isFilter是false，可以自己修改。
    /**
     * A saturation of 0 maps each pixel to gray; when isFilter is false the current filter is left
     * as it is.
     */
    public void setImgColorFilter() {
        if (isFilter) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);//饱和度 0为灰色
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            setColorFilter(colorMatrixColorFilter);
        }
    }
}
