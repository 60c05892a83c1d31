// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.AbortableFuture: a pending answer that can be given up.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
