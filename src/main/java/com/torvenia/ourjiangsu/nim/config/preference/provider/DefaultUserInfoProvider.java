package com.torvenia.ourjiangsu.nim.config.preference.provider;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.torvenia.ourjiangsu.application.MyApplication;

/**
 * Gives the chat SDK the profiles the app has already fetched for chat accounts.
 */
public class DefaultUserInfoProvider implements UserInfoProvider {
    public DefaultUserInfoProvider(Context context) {
    }

    @Override
    public UserInfo getUserInfo(String account) {
        return MyApplication.chatUserInfoMap.get(account);
    }
}
