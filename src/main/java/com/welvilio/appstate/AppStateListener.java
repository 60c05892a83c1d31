package com.welvilio.appstate;

/**
 * Told when the app comes to the foreground (a screen resumed) or goes to the background (the
 * last screen stopped with none resumed).
 */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
