package com.welvilio.agent.android.comm.data;

/**
 * The network the device used: type and subtype names, carrier and local address.
 */
public class NetStateInfoBean {
    public String mNetType;
    public String mNetSubtype;
    public String mCarrier;
    public String mLocalAddress;
}
