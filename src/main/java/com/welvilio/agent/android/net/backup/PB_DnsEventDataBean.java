/*
 * Holds the fields of one DNS record, which NetRecordBean carries when its type is 0. The start
 * and end are each a Sec and Usec pair, and there are an error code and message, host name,
 * address, process and thread ids and a type. Each setter stores its value unchecked, and a field
 * never set stays 0 or null.
 */
package com.welvilio.agent.android.net.backup;

/**
 * A DNS record as NetRecordWriter saves it.
 */
class PB_DnsEventDataBean {
    private long mStartSec;
    private long mStartUsec;
    private long mEndSec;
    private long mEndUsec;
    private int mErrCode;
    private String mErrMsg;
    private String mHostname;
    private String mIp;
    private int mPid;
    private int mTid;
    private int mType;

    public void setmStartSec(long mStartSec) {
        this.mStartSec = mStartSec;
    }

    public void setmStartUsec(long mStartUsec) {
        this.mStartUsec = mStartUsec;
    }

    public void setmEndSec(long mEndSec) {
        this.mEndSec = mEndSec;
    }

    public void setmEndUsec(long mEndUsec) {
        this.mEndUsec = mEndUsec;
    }

    public void setmErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public void setmErrMsg(String mErrMsg) {
        this.mErrMsg = mErrMsg;
    }

    public void setmHostname(String mHostname) {
        this.mHostname = mHostname;
    }

    public void setmIp(String mIp) {
        this.mIp = mIp;
    }

    public void setmPid(int mPid) {
        this.mPid = mPid;
    }

    public void setmTid(int mTid) {
        this.mTid = mTid;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
