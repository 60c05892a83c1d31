/*
 * Revokes the stored sign-in authorization of three third-party platforms through ShareSDK.
 */
package com.torvenia.ourjiangsu.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ThirdLoginUtils {
    /**
     * 取消所有第三方平台的账号授权
     */
    public static void removeAccount(Context context) {
        String[] platformNames = { QQ.NAME, Wechat.NAME, SinaWeibo.NAME };
        // Each platform is looked up by its name constant, and only one whose authorization is
        // currently valid has its account removed.
        for (String platformName : platformNames) {
            Platform platform = ShareSDK.getPlatform(platformName);
            if (platform.isAuthValid()) {
                platform.removeAccount(true);
            }
        }
    }
}
