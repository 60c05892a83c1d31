// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.uinfo.model.UserInfo: who an account is.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
