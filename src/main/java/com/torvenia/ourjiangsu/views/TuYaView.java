/*
 * Keeps finished strokes in an offscreen bitmap of the size given at construction and the stroke
 * in progress in a Path. A touch down starts a path, moves extend it with smoothed curves, and
 * lifting the finger paints the path into the bitmap and drops it; onDraw shows the bitmap, then
 * any open path. Size or colour changes do not alter strokes already painted into the bitmap.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

/**
 * 涂鸦画板：手指划过的轨迹画在一张透明位图上，盖在被涂鸦的图片之上
 */
public class TuYaView extends View {

    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;

    public TuYaView(Context context, int width, int height) {
        super(context);
        // ARGB_8888 so untouched pixels stay transparent and whatever lies underneath shows
        // through.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFFE53935);
        // Default stroke is 5 px wide with round joins and caps.
        mPaint.setStrokeWidth(5);
    }

    /**
     * 画笔粗细
     */
    public void setPaintSize(int size) {
        mPaint.setStrokeWidth(size);
    }

    /**
     * 画笔颜色
     */
    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * 清空涂鸦
     */
    public void clearCanvas() {
        // CLEAR mode zeroes every pixel whatever colour is passed; a stroke still in progress is
        // not cleared.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn at the origin unscaled, so touch coordinates map one-to-one onto the bitmap.
        canvas.drawBitmap(mBitmap, 0, 0, null);
        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                mPath.moveTo(x, y);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath != null) {
                    // Curves via the previous point to the midpoint, so each move adds a smooth
                    // segment; e.g. last point (0,0) and new point (10,0) end this segment at
                    // (5,0).
                    mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPath != null) {
                    // Adds the last half segment up to the lift point before the path is painted
                    // permanently.
                    mPath.lineTo(x, y);
                    mCanvas.drawPath(mPath, mPaint);
                    // Cleared so onDraw stops drawing the live path over the bitmap.
                    mPath = null;
                }
                break;
        }
        invalidate();
        // Returning true keeps the move and up events coming after the down.
        return true;
    }
}
