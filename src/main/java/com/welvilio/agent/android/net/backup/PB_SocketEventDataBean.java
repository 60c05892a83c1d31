/*
 * Holds the fields of one socket record, which NetRecordBean carries when its type is 1. The start
 * and end are Sec and Usec pairs, alongside an error code, process and thread ids, a type, the
 * content bytes and the local and remote address and port. Each setter stores its value unchecked,
 * and numbers never set stay 0.
 */
package com.welvilio.agent.android.net.backup;

/**
 * A socket record as NetRecordWriter saves it.
 */
class PB_SocketEventDataBean {
    private long mStartSec;
    private long mStartUsec;
    private long mEndSec;
    private long mEndUsec;
    private int mErrCode;
    private int mPid;
    private int mTid;
    private int mType;
    private byte[] mContent;
    private String mLocalIP;
    private int mLocalPort;
    private String mRemoteIp;
    private int mRemotePort;
    private int mS;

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

    public void setmPid(int mPid) {
        this.mPid = mPid;
    }

    public void setmTid(int mTid) {
        this.mTid = mTid;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * The array reference itself is kept, so later changes the caller makes to that array show in
     * this record.
     */
    public void setmContent(byte[] mContent) {
        this.mContent = mContent;
    }

    public void setmLocalIP(String mLocalIP) {
        this.mLocalIP = mLocalIP;
    }

    public void setmLocalPort(int mLocalPort) {
        this.mLocalPort = mLocalPort;
    }

    public void setmRemoteIp(String mRemoteIp) {
        this.mRemoteIp = mRemoteIp;
    }

    public void setmRemotePort(int mRemotePort) {
        this.mRemotePort = mRemotePort;
    }

    public void setmS(int mS) {
        this.mS = mS;
    }
}
