package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible frame: when more than a quarter of the root view is covered, the
 * soft keyboard counts as shown. The listener hears each change of that state once.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private OnKeyboardStateChangeListener listener;
    private boolean isShowing;

    public static KeyboardWatcher get() {
        return new KeyboardWatcher();
    }

    public KeyboardWatcher init(Activity activity, View rootView, OnKeyboardStateChangeListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = rootView.getRootView().getHeight();
        int keyboardHeight = rootHeight - rect.bottom;
        boolean showing = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (showing != isShowing) {
            isShowing = showing;
            if (listener != null) {
                listener.onKeyboardStateChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }
}
