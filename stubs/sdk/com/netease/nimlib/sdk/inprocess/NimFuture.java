// Part of the in-process stand-in for the NetEase IM (NIM) SDK: the answer of one service call, handed to the
// callback on the main thread (as the SDK does) once both the answer and the callback are there.
package com.netease.nimlib.sdk.inprocess;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

class NimFuture<T> implements AbortableFuture<T> {
    private RequestCallback<T> callback;
    private boolean done, dispatched, aborted;
    private int code;
    private T result;

    synchronized NimFuture<T> succeed(T result) {
        this.result = result;
        return finish(NimServer.OK);
    }

    synchronized NimFuture<T> fail(int code) {
        return finish(code);
    }

    private NimFuture<T> finish(int code) {
        this.code = code;
        done = true;
        dispatch();
        return this;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        dispatch();
    }

    /** Gives up the answer if it has not reached the callback yet. */
    @Override
    public synchronized boolean abort() {
        if (dispatched) {
            return false;
        }
        aborted = true;
        return true;
    }

    private void dispatch() {
        if (!done || callback == null || dispatched || aborted) {
            return;
        }
        dispatched = true;
        final RequestCallback<T> cb = callback;
        NimClientCore.get().post(new Runnable() {
            @Override
            public void run() {
                if (code == NimServer.OK) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
