package com.welvilio.config;

import android.content.Context;

/**
 * What runs the agent: NullAgentHost before the start, AgentContext once started.
 */
public interface AgentHost {
    void release();

    String getProcessName();

    Context getContext();

    /** 0 while the agent doesn't run, 1 while it runs. */
    int getMode();
}
