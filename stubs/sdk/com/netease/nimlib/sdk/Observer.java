// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.Observer: an event observer the in-process chat service calls on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
