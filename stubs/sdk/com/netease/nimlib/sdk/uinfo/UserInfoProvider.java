// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.uinfo.UserInfoProvider: the app's source of user profiles for notifications.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
