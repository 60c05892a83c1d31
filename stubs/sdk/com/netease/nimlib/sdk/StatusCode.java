// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.StatusCode: the login/connection states the chat service reports.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED
}
