package com.welvilio.agent.android.comm.data;

import com.welvilio.trace.MethodTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The trace of one screen being built, from the start of its onCreate (or onStart) to the end of its onResume, in microseconds: the lifecycle calls and instrumented calls made meanwhile, and the lags of that time.
 */
public class ActivityResultBean {
    public String mActivityName;
    public long mStartTimeUs;
    public long mEndTimeUs;
    public List<MethodTrace> mMethodTraces = new ArrayList<MethodTrace>();
    public List<LagResultBean> mLagResults;
}
