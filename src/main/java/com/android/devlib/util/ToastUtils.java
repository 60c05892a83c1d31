/*
 * Static helpers that show a toast from a String or a string resource id. The int overloads
 * resolve the id with context.getString and delegate to the String versions. Toasts are short
 * except in showLong, and the gravity overloads position the toast with zero x and y offsets.
 */
package com.android.devlib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, int text) {
		showToast(context, context.getString(text));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, int text, int gravity) {
		showToast(context, context.getString(text), gravity);
	}
	
	public static void showLong(Context context, String text, int gravity){

		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	public static void showToast(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
