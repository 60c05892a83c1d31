// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.uinfo.UserService: profiles of accounts, answered by the in-process chat service.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
