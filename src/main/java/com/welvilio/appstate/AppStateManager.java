package com.welvilio.appstate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps whether the app is in the foreground and tells the registered listeners when that changes.
 */
public class AppStateManager {

    private static final List<AppStateListener> listeners = new CopyOnWriteArrayList<AppStateListener>();

    private static boolean foreground;

    public static void register(AppStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregister(AppStateListener listener) {
        listeners.remove(listener);
    }

    public static synchronized boolean isForeground() {
        return foreground;
    }

    /** Notifies the listeners only when the state changes. */
    public static void setForeground(boolean isForeground) {
        synchronized (AppStateManager.class) {
            if (foreground == isForeground) {
                return;
            }
            foreground = isForeground;
        }
        for (AppStateListener listener : listeners) {
            if (isForeground) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
    }
}
