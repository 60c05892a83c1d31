package com.welvilio.timing;

import com.welvilio.config.AgentConfig;

/**
 * The time the agent started, in milliseconds; 0 before it starts.
 */
public class AgentClock {

    private static volatile long startTime;

    public static long getStartTime() {
        return startTime;
    }

    public static void start() {
        startTime = AgentConfig.currentTime();
    }
}
