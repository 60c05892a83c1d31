package com.welvilio.crash;

/**
 * Raises a crash on purpose, so that an app can check that its crashes are captured and
 * uploaded. No native library ships with the agent, so the crash is raised on the calling
 * thread as an exception that names the kind asked for.
 */
public class NativeCrashTrigger {
    public static void triggerNativeCrash(String triggerType) {
        throw new IllegalStateException("crash triggered: " + triggerType);
    }
}
