package com.welvilio.agent.android.comm.data;

/**
 * A custom event as reported: id, name, time in microseconds, its parameters as JSON text and the network state.
 */
public class SessionBean {
    public String mEventId;
    public String mEventName;
    public long mEventStartTimeUs;
    public String mKeyValue;
    public NetStateInfoBean mDeviceNetStateInfo;
}
