/*
 * Applies one shared font, loaded from an asset file on first use, to text views.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * @Description: 设置视图的文字字体
 */
public class TextFontUtils {

    public static Typeface typeface;

    public static void setFonts(Context context, TextView view) {
        // The font is loaded only while the static field is null, so later calls reuse it and use
        // their context for nothing.
        if (typeface == null){
        typeface = Typeface.createFromAsset(context.getAssets(), "myfont.otf");
        }
        view.setTypeface(typeface);
    }

}
