// Stand-in for NetEase IM (NIM) SDK's com.netease.nimlib.sdk.StatusBarNotificationConfig: how new-message notifications look.
// The entrance screen is transient: the app stores this config as JSON and sets the entrance again at each start.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public transient Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public int notificationColor;
    public String notificationSound;
    public boolean notificationFolded = true;
}
