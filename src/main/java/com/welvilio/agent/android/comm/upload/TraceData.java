package com.welvilio.agent.android.comm.upload;

/**
 * One record of an upload: its kind (activity, action_activity, call, action, session, log,
 * info, crash), when it was taken (microseconds) and the record itself as JSON text.
 */
public class TraceData {
    public String mType;
    public long mTimeUs;
    public String mContent;

    public TraceData() {
    }

    public TraceData(String type, long timeUs, String content) {
        this.mType = type;
        this.mTimeUs = timeUs;
        this.mContent = content;
    }
}
