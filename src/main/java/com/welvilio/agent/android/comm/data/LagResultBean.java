package com.welvilio.agent.android.comm.data;

/**
 * A second whose frame rate fell to the lag threshold: the frames shown and when, in microseconds.
 */
public class LagResultBean {
    public int mFrameCount;
    public long mStartTime;
}
