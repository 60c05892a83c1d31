/*
 * Listens for connectivity and Wi-Fi state broadcasts. When a mobile or Wi-Fi network is connected
 * at that moment, it sends its own NET_CHANGE broadcast through context.sendBroadcast.
 * STATE_CHANGE broadcasts are received but produce nothing.
 */
package com.torvenia.ourjiangsu.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 广播接收器
 */
public class NetChangeReceiver extends BroadcastReceiver{
    /**
     * Holds the action of the latest broadcast and is overwritten on every onReceive.
     */
    private String action = null;
    public static final String NET_CHANGE = "com.torvenia.lznews.netchange";//网络改变的广播
    //网络状态改变的广播码
    public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    //判断wifi的改变码 断开，打开，正在打开，正在关闭返回的码
    public static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
    //判断已经连接上wifi时输出的码
    public static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception is swallowed. No broadcast is sent in that case.
        try{
            ConnectivityManager _Manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both network types are looked up on each call; getNetworkInfo returns null for a
            // type the device lacks, which the mobile check below allows for.
            NetworkInfo gprs = _Manager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = _Manager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            action = intent.getAction();
            if (STATE_CHANGE.equals(action)) {

                // 已连接wifi时不做处理

            } else {

                if (CONNECTIVITY_CHANGE.equals(action)) {
                    // Only the state at the time of the broadcast counts: a change that leaves
                    // both networks disconnected sends nothing.
                    if ((gprs != null && gprs.isConnected()) || wifi.isConnected()) {
                        System.out.println("---发广播");
                        context.sendBroadcast(new Intent(NET_CHANGE));
                    }
                } else if (WIFI_STATE_CHANGED.equals(action)) {

                    // Same test as the connectivity case, so a Wi-Fi state change is passed on
                    // only while some network is connected.
                    if ((gprs != null && gprs.isConnected()) || wifi.isConnected()) {//如果网络已连接
                        System.out.println("---发广播1");
                        context.sendBroadcast(new Intent(NET_CHANGE));
                    }
                }

            }
        }catch(Exception e){
        }

    }

}
