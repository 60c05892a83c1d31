/*
 * Draws its bitmap as a centre-cropped circle with an optional ring on top. onDraw paints the
 * bitmap through a shader scaled to cover the circle, applies the colour filter the base view
 * holds, then strokes the border. Other drawables fall back to the base view's drawing. Each
 * border setter redraws at once.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Round picture with a border ring (publisher avatars). It goes grey under the shared
 * ColorFilterImageView.isFilter switch, like every filtering view.
 */
public class CircleImageView extends ColorFilterImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also insets the picture's radius by half this width, so the ring's outer edge meets the view
     * edge and its inner half covers the picture's rim.
     */
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Transparent by default, so setting a width alone draws nothing visible until a colour is
        // set.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // The radius fits the shorter side, so a 200x100 view gets radius 50 centred at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Skips drawing before the view has a size, which would give a zero radius.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crops the picture into the circle.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Example: a 100x50 bitmap in a radius-50 circle gets scale max(1, 2) = 2, becomes
            // 200x100, and is shifted so its centre lands on (cx, cy), cropping 50 px from each
            // side.
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(matrix);
            bitmapPaint.setShader(shader);
            // Copies the base view's colour filter so grey mode also reaches this shader drawing,
            // which bypasses the base onDraw.
            bitmapPaint.setColorFilter(getColorFilter());
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, bitmapPaint);
        } else if (drawable != null) {
            // Non-bitmap drawables are drawn by the base view, with no circular clip.
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // Same radius as the picture, so the ring's stroke covers the picture's edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
