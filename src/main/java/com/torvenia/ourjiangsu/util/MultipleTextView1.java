package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * MultipleTextView laid out as four equal columns (a topic's column names).
 */
public class MultipleTextView1 extends MultipleTextView {

    public MultipleTextView1(Context context) {
        this(context, null);
    }

    public MultipleTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = 4;
    }
}
