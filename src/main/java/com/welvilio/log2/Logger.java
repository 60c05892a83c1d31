package com.welvilio.log2;

import android.util.Log;

import com.welvilio.config.AgentConfig;
import com.welvilio.agent.android.net.backup.NetRecordWriter;

public class Logger {
    /**
     * Silent unless net logging is enabled. Output goes to stdout when NetRecordWriter.enabled is
     * set, otherwise to logcat under "welvilio_NetLog".
     */
    public static void logInfo(String text) {
        if (!AgentConfig.getInstance().isNetLogEnabled()) {
            return;
        }

        if (!NetRecordWriter.enabled) {
            Log.i("welvilio_NetLog", text);
        } else {
            System.out.println(text);
        }
    }

    /**
     * Same routing as logInfo, at error level.
     */
    public static void logError(String text) {

        if (!AgentConfig.getInstance().isNetLogEnabled()) {
            return;
        }

        if (!NetRecordWriter.enabled) {
            Log.e("welvilio_NetLog", text);
        } else {
            System.out.println(text);
        }
    }
}
