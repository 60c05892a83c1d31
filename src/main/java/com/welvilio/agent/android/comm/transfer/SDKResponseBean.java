package com.welvilio.agent.android.comm.transfer;

import com.google.gson.Gson;

/**
 * The collector's answer: to an upload (mUploadDataResponse) or to a configuration request
 * (mConfigResponse). Response codes 19 and 80 mean the data was taken.
 */
public class SDKResponseBean {

    public UploadDataResponse mUploadDataResponse = new UploadDataResponse();

    public ConfigResponse mConfigResponse;

    public static class UploadDataResponse {
        public int mResponseCode;
        public String mMessage;
    }

    /** The agent's switches for this app; a field the answer leaves out keeps its default. */
    public static class ConfigResponse {
        public boolean mEnabled = true;
        public boolean mActionTrace = true;
        public boolean mActionActivity = true;
        public boolean mCustomEvent = true;
        public boolean mFpsLag;
        public boolean mLogcat;
        public int mMaxActionCount;
        public int mLagFpsThreshold;
        /** Seconds between periodic uploads; 0 keeps the default. */
        public int mUploadInterval;
        public int mCrashKeepTime;
        /** The collector's clock, in milliseconds. */
        public long mServerTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
