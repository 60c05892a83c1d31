package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.config.AgentContext;
import com.welvilio.config.AgentHost;
import com.welvilio.config.NullAgentHost;

/**
 * Holds what runs the agent: a NullAgentHost until start, then the AgentContext.
 */
public class Agent {

    private static volatile AgentHost impl = new NullAgentHost();

    public static AgentHost getImpl() {
        return impl;
    }

    /** Starts the agent once per process; later calls return false. */
    public static synchronized boolean start(Context context, String token) {
        if (impl instanceof AgentContext) {
            return false;
        }
        AgentContext agent = new AgentContext(context, token);
        impl = agent;
        agent.start();
        return true;
    }
}
