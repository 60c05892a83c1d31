/*
 * Handles a tapped JPush notification. It reports the open to JPush and, when the notification
 * carries extra data, either hands that data to BannerRedirectUtils or launches the Welcome screen
 * with it.
 */
package com.torvenia.ourjiangsu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.util.JsonUtils;
import com.torvenia.ourjiangsu.MainActivity;
import com.torvenia.ourjiangsu.Welcome;
import com.torvenia.ourjiangsu.util.BannerRedirectUtils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            // Any other JPush action that reaches this receiver is ignored.
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
                String url= bundle.getString(JPushInterface.EXTRA_EXTRA);
                if(JsonUtils.checkStringIsNull(url)) {
                    if (MainActivity.isLanuching) {
                        BannerRedirectUtils.pushData(context, url);
                    } else {
                        // Used when MainActivity.isLanuching is false; the data travels as the
                        // pushdata extra, and FLAG_ACTIVITY_NEW_TASK is needed because a
                        // receiver's context is not an Activity.
                        context.startActivity(new Intent(context, Welcome
                                .class).putExtra("pushdata", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
    }
}
