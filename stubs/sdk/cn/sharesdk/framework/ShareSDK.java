// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the one instance of each platform the app uses.
package cn.sharesdk.framework;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /** The platform of that name, or null for a platform this app does not carry. */
    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            if (Wechat.NAME.equals(name)) p = new Wechat(MobSDK.getContext());
            else if (WechatMoments.NAME.equals(name)) p = new WechatMoments(MobSDK.getContext());
            else if (QQ.NAME.equals(name)) p = new QQ(MobSDK.getContext());
            else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo(MobSDK.getContext());
            else return null;
            platforms.put(name, p);
        }
        return p;
    }
}
