/*
 * Runs third-party login through ShareSDK and reports the outcome to one OnLoginListener held by a
 * single shared instance. otherLogin stores the listener and attaches a PlatformActionListener
 * whose error, completion and cancel callbacks post messages 0, 1 and 2 to a Handler. That Handler
 * calls onLogin with the same code and, for 1, the platform. A static helper also reports whether
 * any network is connected.
 */
package com.torvenia.ourjiangsu.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class LoginUtil {

    /**
     * Overwritten by each otherLogin call, so results arriving afterwards go to the newest
     * listener.
     */
    public OnLoginListener loginListener;

    /**
     * The instance is built on the first getInstance call, and its Handler binds to that thread's
     * Looper, so the first call must come from a thread that has one.
     */
    private static final class LoginUtilInstance {
        private static final LoginUtil instance = new LoginUtil();
    }

    public interface OnLoginListener {
        public void onLogin(Platform platform, int resultCode);
    }

    public static LoginUtil getInstance() {
        return LoginUtilInstance.instance;
    }

    /**
     * 检查网络是否可用.
     *
     * @return true 可用. false不可用
     */
    public static boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取网络连接管理的对象
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    // Returns true as soon as any network reports CONNECTED; a null manager or an
                    // empty list gives false.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 means error, 1 means success with the Platform in msg.obj, and 2 means
            // cancelled; other codes are ignored.
            switch (msg.what) {
                case 0:
                    if (loginListener != null) {
                        loginListener.onLogin(null, 0);
                    }
                    break;
                case 1:
                    Platform platform = (Platform) msg.obj;
                    if (loginListener != null) {
                        loginListener.onLogin(platform, 1);
                    }
                    break;
                case 2:
                    if (loginListener != null) {
                        loginListener.onLogin(null, 2);
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 第三方登录
     */
    public void otherLogin(String platformName, OnLoginListener loginListener) {
        this.loginListener = loginListener;
        Platform platform = ShareSDK.getPlatform(platformName);
        // An unknown platform name returns without notifying the listener.
        if (platform == null) {
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform errorPlatform, int action, Throwable throwable) {
                handler.sendEmptyMessage(0);

            }

            @Override
            public void onComplete(Platform completePlatform, int action, HashMap<String, Object> res) {
                handler.obtainMessage(1, completePlatform).sendToTarget();

            }

            @Override
            public void onCancel(Platform cancelPlatform, int action) {
                handler.sendEmptyMessage(2);

            }
        });
        // 如果授权，直接获得用户资料
        if (platform.isAuthValid()) {
            // An already valid authorization reports success at once with this platform, without
            // an authorize or showUser round trip.
            platform.SSOSetting(true);
            handler.obtainMessage(1, platform).sendToTarget();
        } else {
            // 微信直接获取用户资料，其他平台走授权
            if (Wechat.NAME.equals(platformName)) {
                // WeChat asks for the user profile directly, and other platforms go through
                // authorize; both answer through the listener set above.
                platform.showUser(null);
            } else {
                platform.authorize();
            }
        }
    }
}
