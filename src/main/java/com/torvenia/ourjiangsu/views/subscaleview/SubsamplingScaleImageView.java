/*
 * Shows one image, decoded off the main thread at a reduced sample size and fitted and centred in
 * the view, with pinch zoom, drag, double-tap zoom and a single tap passed on as a click. setImage
 * starts a worker thread and posts its result to the main looper, where it is accepted only if it
 * is still the latest source. resetScale then works out the fit scale and centring offsets.
 * Gestures change scale and transX/transY, fitBounds clamps the offsets, and onDraw turns both
 * into a matrix on each draw.
 */
package com.torvenia.ourjiangsu.views.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.android.devlib.view.subscaleview.decoder.DecoderFactory;
import com.android.devlib.view.subscaleview.decoder.ImageDecoder;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 大图查看控件：按控件大小降采样解码图片（后台线程），居中适配显示，可双指缩放、拖动、双击放大，单击交给 OnClickListener
 */
public class SubsamplingScaleImageView extends View {

    /** 解码后位图的最大边长，超出时按 2 的幂降采样 */
    private static final int MAX_SIDE = 2048;

    /**
     * Upper zoom limit as a multiple of minScale: with minScale 0.5 the view can zoom up to scale
     * 2.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Each setImage call gets a fresh decoder from this factory.
     */
    private final DecoderFactory<? extends ImageDecoder> decoderFactory = new DecoderFactory<ImageDecoder>() {
        @Override
        public ImageDecoder make() {
            return new SampledImageDecoder();
        }
    };

    /**
     * Worker-thread results go through this main-looper handler, so the decoded bitmap is assigned
     * and fitted on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private Uri uri;
    /**
     * minScale is the fit-to-view scale and scale is the current one, which zoom keeps between
     * minScale and minScale * MAX_SCALE. transX/transY are the bitmap's top-left corner in view
     * pixels.
     */
    private float minScale, scale, transX, transY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles. If zoomed in, the factor minScale / scale goes back to fit.
                // Otherwise it doubles around the tap point, e.g. from 0.5 to 1.0.
                zoom(scale > minScale ? minScale / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX/Y are the old position minus the new one, so subtracting them moves
                // the image with the finger. fitBounds then stops it at the edges.
                transX -= distanceX;
                transY -= distanceY;
                fitBounds();
                return true;
            }
        });
    }

    /**
     * 设置要显示的图片，解码在后台线程进行
     */
    public void setImage(ImageSource imageSource) {
        // The source is captured in a final local so the worker can later check whether a newer
        // setImage call has replaced it.
        final Uri source = imageSource.getUri();
        uri = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try {
                    // A decode failure is printed and leaves decoded null. The post still runs, so
                    // a null result replaces the old bitmap and the view draws nothing.
                    decoded = decoderFactory.make().decode(getContext(), source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = decoded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a reference comparison. A later setImage call with another
                        // source replaces uri, so the result of a slower, earlier decode is
                        // dropped here.
                        if (source == uri) {
                            bitmap = result;
                            resetScale();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image from scratch, which discards any zoom and pan.
        resetScale();
    }

    private void resetScale() {
        // Without a bitmap, or before layout when the size is zero, there is nothing to fit. The
        // invalidate still redraws, so a cleared bitmap disappears.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // Fit scale is the smaller of the two ratios. Example: a 2000x1000 bitmap in a 1000x1000
        // view gives min(0.5, 1.0) = 0.5. It is centred with transX 0 and transY = (1000 - 500) /
        // 2 = 250.
        minScale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        scale = minScale;
        transX = (getWidth() - bitmap.getWidth() * scale) / 2;
        transY = (getHeight() - bitmap.getHeight() * scale) / 2;
        invalidate();
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        // The scale is clamped first, and the ratio actually applied is used afterwards, so at the
        // limits the offsets follow the real change and not the requested factor.
        float newScale = Math.max(minScale, Math.min(minScale * MAX_SCALE, scale * factor));
        float real = newScale / scale;
        // This keeps the bitmap point under the focus fixed. Example: focus 100, transX 0 and real
        // 2 give transX = 100 - 100 * 2 = -100.
        transX = focusX - (focusX - transX) * real;
        transY = focusY - (focusY - transY) * real;
        scale = newScale;
        fitBounds();
    }

    /** 图片小于控件时居中，大于控件时不露出边缘 */
    private void fitBounds() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        // Example on a 1000 px wide view: an 800 px wide image is centred at transX 100, while a
        // 2000 px wide one has transX clamped between -1000 and 0.
        transX = w <= getWidth() ? (getWidth() - w) / 2 : Math.min(0, Math.max(getWidth() - w, transX));
        transY = h <= getHeight() ? (getHeight() - h) / 2 : Math.min(0, Math.max(getHeight() - h, transY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and the view always consumes the touch so it keeps
        // receiving the rest of the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // 放大后拖动图片时不让 ViewPager 翻页
            getParent().requestDisallowInterceptTouchEvent(scale > minScale);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // Scaling comes first and translation second, so transX/transY stay in view pixels and
            // are not multiplied by scale.
            matrix.setScale(scale, scale);
            matrix.postTranslate(transX, transY);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * 整图解码：先读尺寸，再按 MAX_SIDE 取 2 的幂采样率
     */
    private static class SampledImageDecoder implements ImageDecoder {
        @Override
        public Bitmap decode(Context context, Uri uri) throws Exception {
            // The first pass uses inJustDecodeBounds, so it reads only outWidth/outHeight. The
            // stream is then closed and opened again for the real decode.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sample = 1;
            // Example: 5000x3000 needs sample 4, because 5000 / 2 = 2500 is still over 2048 and
            // 5000 / 4 = 1250 is not. The result is about 1250x750.
            while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = open(context, uri);
            try {
                Bitmap result = BitmapFactory.decodeStream(in, null, options);
                // decodeStream returns null for data it cannot decode. Throwing here turns that
                // into the failure path of setImage's worker.
                if (result == null) {
                    throw new RuntimeException("Image decoder returned null bitmap - image format may not be supported");
                }
                return result;
            } finally {
                in.close();
            }
        }

        private InputStream open(Context context, Uri uri) throws Exception {
            // file: Uris, which ImageSource produces for bare paths, are opened directly by path.
            // Every other scheme goes through the ContentResolver.
            return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri);
        }
    }
}
