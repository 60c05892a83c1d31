package com.welvilio.agent.android.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * The agent's worker threads: daemon-like background threads of lowered priority, so the agent's
 * work never competes with the screens.
 */
public class AgentHandlerThread extends HandlerThread {
    public AgentHandlerThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }
}
