package com.torvenia.ourjiangsu.nim.helper;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Facts about the running process.
 */
public class SystemUtil {

    /** Name of this process ("package" or "package:suffix"), or null when it cannot be found. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
