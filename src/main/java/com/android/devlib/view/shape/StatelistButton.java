/*
 * A Button whose background switches by view state between two GradientDrawables. The two style
 * setters only edit those drawables and return this for chaining. Nothing appears until
 * commitStyle, or setStateDrawable, registers them in a StateListDrawable and sets that as the
 * background.
 */
package com.android.devlib.view.shape;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带ListStatedrawable的Button
 *
 */
public class StatelistButton extends Button {
	private StateListDrawable	listDrawable	= new StateListDrawable();	
	public GradientDrawable	defaultDrawable	= new GradientDrawable();	
	public GradientDrawable	pressedDrawable	= new GradientDrawable();	
	
	public StatelistButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable views receive the pressed state, which is what selects pressedDrawable.
		setClickable(true);
	}
	
	/**
	 * 设置默认状态的样式
	 * 
	 * @param color
	 *            填充颜色
	 * @param radius
	 *            圆角半径
	 * @param width
	 *            边框宽度
	 * @param strokeColor
	 *            边框颜色
	 */
	public StatelistButton setDefaultBgStype(int color, float radius, int width, int strokeColor) {
		defaultDrawable.setColor(color);
		defaultDrawable.setCornerRadius(radius);
		defaultDrawable.setStroke(width, strokeColor);
		return this;
	}
	
	
	/**
	 * 设置按下状态的样式
	 * 
	 * @param color
	 *            填充颜色
	 * @param radius
	 *            圆角半径
	 * @param width
	 *            边框宽度
	 * @param strokeColor
	 *            边框颜色
	 */
	public StatelistButton setPressedBgStype(int color, float radius, int width, int strokeColor) {
		pressedDrawable.setColor(color);
		pressedDrawable.setCornerRadius(radius);
		pressedDrawable.setStroke(width, strokeColor);
		return this;
	}
	
	
	public void commitStyle() {
		setStateDrawable();
	}
	
	
	public void setStateDrawable() {
		// StateListDrawable uses the first entry that matches, so the combined sets come first and
		// the empty set comes last as the fallback. An enabled, pressed, unfocused button fails
		// {enabled, focused} and matches {pressed, enabled}. A disabled, unpressed, unfocused one
		// matches only {}. Focus alone also shows pressedDrawable. Each call appends six more
		// entries, and identical earlier ones shadow them.
		listDrawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				pressedDrawable);
		listDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
		listDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
		listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		listDrawable.addState(new int[] { android.R.attr.state_enabled }, defaultDrawable);
		listDrawable.addState(new int[] {}, defaultDrawable);
		setBackgroundDrawable(listDrawable);
	}
	
}
