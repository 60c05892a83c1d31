/*
 * Draws its image clipped to a rounded rectangle and, when the shared
 * ColorFilterImageView.isFilter flag is set at construction, in grayscale. draw paints a white
 * rounded rectangle into an offscreen layer, then draws the image in a second layer whose SRC_IN
 * paint keeps image pixels only where that rectangle lies. The clip bounds come from onLayout, and
 * the corner radius comes from init or setRectAdius.
 */
package com.torvenia.ourjiangsu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImager extends ImageView {

	private final RectF roundRect = new RectF();
	/**
	 * Corner radius in pixels; init scales the starting 90 by screen density, e.g. 90 × 2.0 = 180
	 * px.
	 */
	private float rect_adius = 90;
	private final Paint maskPaint = new Paint();
	private final Paint zonePaint = new Paint();

	public BorderImager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BorderImager(Context context) {
		super(context);
		init();
	}

	private void init() {

		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		maskPaint.setFilterBitmap(true);

		zonePaint.setAntiAlias(true);
		zonePaint.setColor(Color.WHITE);
		zonePaint.setFilterBitmap(true);

		float density = getResources().getDisplayMetrics().density;
		rect_adius *= density;
		setImgColorFilter();
	}

	/**
	 * Takes the radius as pixels with no density scaling, unlike the default set in init.
	 */
	public void setRectAdius(float rect_adius) {
		this.rect_adius = rect_adius;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = getWidth(), h = getHeight();
		// draw uses these bounds for its layers and rounded shape, so they follow the view size
		// from each layout pass.
		roundRect.set(0, 0, w, h);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(roundRect, rect_adius, rect_adius, zonePaint); // 圆角部分
		// The mask layer uses SRC_IN, so the image drawn by super.draw keeps only the pixels that
		// cover the white rounded rectangle below it.
		canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}

	/**
	 * Sets a saturation-0 filter only when the flag is true; when it is false, any existing color
	 * filter stays as it is.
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
