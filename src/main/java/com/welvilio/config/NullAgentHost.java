/*
 * No-op AgentHost: release does nothing, process name and context are null, and mode is 0.
 */
package com.welvilio.config;

import android.content.Context;

/**
 *  默认空实现
 */
public class NullAgentHost implements AgentHost {
    @Override
    public void release() {}

    @Override
    public String getProcessName() {
        return null;
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }
}
