package com.welvilio.agent.android.net.backup;

/**
 * One saved network record: type 0 holds a DNS record, 1 a socket record.
 */
class NetRecordBean {
    private int mType;
    private PB_DnsEventDataBean mDnsMsg;
    private PB_SocketEventDataBean mSocketMsg;

    public void setmType(int mType) {
        this.mType = mType;
    }

    public void setmDnsMsg(PB_DnsEventDataBean mDnsMsg) {
        this.mDnsMsg = mDnsMsg;
    }

    public void setmSocketMsg(PB_SocketEventDataBean mSocketMsg) {
        this.mSocketMsg = mSocketMsg;
    }
}
