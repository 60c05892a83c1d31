package com.android.devlib.listener;

/**
 * Answer of one request: a result code (0 when it succeeded), the server's message and the data.
 */
public interface OnHttpRequestListener<T> {
    void onResult(int resultCode, String message, T data);
}
