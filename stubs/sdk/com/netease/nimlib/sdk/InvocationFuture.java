// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.InvocationFuture: the pending answer of a service call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
