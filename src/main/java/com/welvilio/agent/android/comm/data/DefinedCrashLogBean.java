package com.welvilio.agent.android.comm.data;

import java.util.Map;

/**
 * A crash as stored and reported: times in microseconds; the screens and user actions before it.
 */
public class DefinedCrashLogBean {
    public String mCrashId;
    public long mCrashTime;
    public String mCausedBy;
    public String mErrorName;
    public String mErrorDump;
    public Map<String, String> mDeviceStateInfo;
    public String mLogcatInfo;
    public String mLastAppVersion;
    public String mCrashTrail;
    public String mUserTrack;
}
