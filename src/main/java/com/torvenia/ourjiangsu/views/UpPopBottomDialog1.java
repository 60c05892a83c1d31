/*
 * Plain dialog with no content of its own, created with the bottom dialog style.
 */
package com.torvenia.ourjiangsu.views;

import android.app.Dialog;
import android.content.Context;

import com.torvenia.ourjiangsu.R;

/**
 * @Description:自定义对话框
 */

public class UpPopBottomDialog1 extends Dialog {

    public UpPopBottomDialog1(Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }
}
