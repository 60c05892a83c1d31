package com.android.devlib.listener;

import java.util.ArrayList;

/**
 * Answer of one request that gives a list: a result code (0 when it succeeded), the server's
 * message and the list.
 */
public interface OnHttpRequestListListener<T> {
    void onResult(int resultCode, String message, ArrayList<T> list);
}
