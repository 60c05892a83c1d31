package com.welvilio.agent.android.comm.data;

/**
 * A log line recorded for a member, time in microseconds.
 */
public class DefinedLogBean {
    public long mStartTimeUs;
    public String mDefineInfo;
    public String mMemberId;
}
