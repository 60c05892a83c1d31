// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.auth.AuthService: login and logout of the in-process chat service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
