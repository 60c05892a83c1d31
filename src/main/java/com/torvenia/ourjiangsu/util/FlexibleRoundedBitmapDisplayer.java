/*
 * Scales a loaded bitmap to a fixed width, keeping its aspect ratio, and hands the image aware a
 * copy whose chosen corners are rounded. The corner flags are bits OR-ed into corners and read on
 * each display call. The two static methods stand apart from display: getPostPath names one cache
 * file, and loadBitmapFromView renders a laid-out view and overwrites that file with it as PNG.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loader displayer that scales a picture to a given width and rounds the chosen corners
 * (flags CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT). Also
 * snapshots a poster view into the poster file that is shared.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {
    /**
     * Bit flags to OR into the corners argument, e.g. CORNER_TOP_LEFT | CORNER_TOP_RIGHT = 3
     * rounds only the top edge.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;

    private final int width;
    private final int cornerRadius;
    private final int corners;

    public FlexibleRoundedBitmapDisplayer(int width, int cornerRadius, int corners) {
        this.width = width;
        this.cornerRadius = cornerRadius;
        this.corners = corners;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A width of zero or less keeps the bitmap's own width. The height follows by integer
        // division, e.g. a 400x300 bitmap at width 200 gives 300 * 200 / 400 = 150.
        int w = width > 0 ? width : bitmap.getWidth();
        int h = bitmap.getHeight() * w / bitmap.getWidth();
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = cornerRadius;
        // Path.addRoundRect takes x,y radius pairs clockwise from the top-left corner: top-left,
        // top-right, bottom-right, bottom-left. So bottom-left comes last, although its flag bit
        // is 4 and bottom-right's is 8.
        float[] radii = {
                (corners & CORNER_TOP_LEFT) != 0 ? r : 0, (corners & CORNER_TOP_LEFT) != 0 ? r : 0,
                (corners & CORNER_TOP_RIGHT) != 0 ? r : 0, (corners & CORNER_TOP_RIGHT) != 0 ? r : 0,
                (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0, (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0,
                (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0, (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        // Only pixels inside the path are painted; the cut-off corners stay transparent in the
        // ARGB_8888 output.
        new Canvas(out).drawPath(path, paint);
        imageAware.setImageBitmap(out);
    }

    /**
     * Path of the poster picture that loadBitmapFromView writes.
     */
    public static String getPostPath(Context context) {
        // Falls back to the internal cache when getExternalCacheDir returns null.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, "poster.png").getPath();
    }

    /**
     * Draws the view into a bitmap and keeps it as the poster picture (getPostPath).
     *
     * @return the bitmap, or null when there is no view or it has no size yet
     */
    public static Bitmap loadBitmapFromView(Context context, View view) {
        // A view that is not yet laid out has zero size, and createBitmap would throw on a zero
        // dimension.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getPostPath(context));
            // Each call overwrites the same poster file; PNG is lossless, so the quality of 100
            // has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged and the bitmap is still returned, so the caller can't
            // tell whether the file was written.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }
}
