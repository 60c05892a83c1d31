package com.welvilio.agent.android.comm.data;

/**
 * One stay on a screen, from its first resume to its pause. Times are in microseconds.
 */
public class ActionActivityBean {
    public String mActivityId;
    public String mActivityName;
    public long mStartTimeUs;
    public long mEndTimeUs;
}
