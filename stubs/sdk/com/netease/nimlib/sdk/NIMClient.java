// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.NIMClient. The chat service can't be had, so the
// services it hands out are a small working in-process replacement (com.netease.nimlib.sdk.inprocess).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.inprocess.NimClientCore;

public class NIMClient {

    /** Starts the client; with a stored login it logs in at once, as the SDK's auto-login does. The options
     *  (notifications, storage, private servers) have nothing to act on in-process. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            NimClientCore.get().login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(NimClientCore.get());
    }
}
