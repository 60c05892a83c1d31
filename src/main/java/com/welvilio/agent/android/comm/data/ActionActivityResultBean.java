package com.welvilio.agent.android.comm.data;

/**
 * A screen stay as reported, with the stay before it and the network state; mIsQuit marks the last stay before the app quit.
 */
public class ActionActivityResultBean {
    public ActionActivityBean mActionActivity;
    public ActionActivityBean mLastActionActivity;
    public NetStateInfoBean mNetStateInfo;
    public boolean mIsQuit;
}
