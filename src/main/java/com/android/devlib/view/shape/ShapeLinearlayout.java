/*
 * A LinearLayout whose background is one GradientDrawable, created in the constructor and edited
 * in place by the setters. Each setter changes only its own properties and then sets the drawable
 * as background again, so calls add up: setColor followed by setCornerRadius keeps the color.
 * getGradientDrawable returns that same instance, so edits made through it also change this view's
 * background.
 */
package com.android.devlib.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearlayout extends LinearLayout{
	private Context	context;
	private GradientDrawable gradientDrawable;
	
	public ShapeLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gradientDrawable = new GradientDrawable();
	}

	
	public GradientDrawable getGradientDrawable() {
		return gradientDrawable;
	}
	
	
	/**
	 * 设置填充颜色
	 * @param color 填充颜色
	 */
	public void setColor(int color){   
    	gradientDrawable.setColor(color);
    	setBackgroundDrawable(gradientDrawable);
    }
    
	
	
	/**
	 * 设置圆角半径
	 * @param radius 半径值
	 */
	public void setCornerRadius(float radius){   
    	gradientDrawable.setCornerRadius(radius);
    	setBackgroundDrawable(gradientDrawable);
    }
    
	
	
	/**
	 * 设置边框宽度和颜色
	 * @param width 边框宽度
	 * @param color 边框颜色
	 */
    public void setStroke(int width ,int color){   
    	gradientDrawable.setStroke(width, color);
    	setBackgroundDrawable(gradientDrawable);
    }
    
    
    
    /**
     * 设置背景样式
     * @param color 填充颜色
     * @param radius 圆角半径
     * @param width 边框宽度
     * @param strokeColor 边框颜色
     */
    public void setBgStyle(int color,float radius,int width,int strokeColor) {
    	gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(width, strokeColor);
    	setBackgroundDrawable(gradientDrawable);
    }
    
    
    
    /**
     * dp转px
     */
    public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5px.
		return (int) (dpValue * scale + 0.5f);
	}
    
}
