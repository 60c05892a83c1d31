/*
 * An ExpandableListView subclass that only passes the three standard view constructors to the base
 * class, so it behaves exactly like it.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class XExpandlistview extends ExpandableListView {

    public XExpandlistview(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this two-argument constructor.
     */
    public XExpandlistview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XExpandlistview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
