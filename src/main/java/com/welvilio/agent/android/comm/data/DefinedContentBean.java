package com.welvilio.agent.android.comm.data;

/**
 * One content entry of a defined info, with the network state when it was recorded.
 */
public class DefinedContentBean {
    public NetStateInfoBean mNetStateInfo;
    public String mBusniessContent;
}
