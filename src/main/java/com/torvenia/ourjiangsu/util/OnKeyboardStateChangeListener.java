package com.torvenia.ourjiangsu.util;

/**
 * Told by {@link KeyboardWatcher} when the soft keyboard opens or closes, with its height in px.
 */
public interface OnKeyboardStateChangeListener {
    void onKeyboardStateChange(boolean isShowing, int height);
}
