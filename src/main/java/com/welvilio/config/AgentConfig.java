/*
 * Holds the agent's switches and limits in one shared instance, starting from the field defaults.
 * ConfigManager passes the collector's answer to apply(), AgentContext sets the started, enabled
 * and debug flags through the package-private setters, and the rest of the agent reads them
 * through the getters. getInstance() and getConfig() return the same instance.
 */
package com.welvilio.config;

import com.welvilio.agent.android.comm.transfer.SDKResponseBean;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

/**
 * The agent's switches and limits. They start at the defaults below and take the values of the
 * configuration the collector answers (see ConfigManager).
 */
public class AgentConfig {

    /** The collector that takes the agent's configuration requests and uploads. */
    public static final String HOST = "https://apm.welvilio.example";

    public static AgentLog agentLogger = LogManager.getLogger();

    private static final AgentConfig INSTANCE = new AgentConfig();

    /**
     * started and enabled are volatile, so a write on one thread (start, stop,
     * forceDisableMonitor) is seen by readers on other threads.
     */
    private volatile boolean started;
    private volatile boolean enabled = true;
    private boolean actionTraceEnabled = true;
    private boolean actionActivityEnabled = true;
    private boolean customEventEnabled = true;
    /** Frame monitoring waits for the collector's configuration to switch it on. */
    private boolean fpsLagEnabled;
    private boolean logcatEnabled;
    private boolean netLogEnabled;
    private boolean debug;
    private boolean locationServiceEnabled;
    /**
     * These two defaults stay until apply() receives a positive value for them.
     */
    private int maxActionCount = 50;
    private int lagFpsThreshold = 40;
    private long sendConfigUptime;
    private long sendConfigElapsedTime;

    private AgentConfig() {
    }

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    public static AgentConfig getConfig() {
        return INSTANCE;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeUs() {
        // Milliseconds times 1000, so the result is always a multiple of 1000: 1,500 ms gives
        // 1,500,000 µs.
        return currentTime() * 1000L;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Takes the switches of the collector's configuration answer. */
    void apply(SDKResponseBean.ConfigResponse config) {
        // Every boolean switch is overwritten, so a false in the answer turns off a switch that
        // defaulted to true.
        enabled = config.mEnabled;
        actionTraceEnabled = config.mActionTrace;
        actionActivityEnabled = config.mActionActivity;
        customEventEnabled = config.mCustomEvent;
        fpsLagEnabled = config.mFpsLag;
        logcatEnabled = config.mLogcat;
        // Zero or negative values leave the current limit: an answer with mMaxActionCount 0 keeps
        // 50, or the last positive value applied.
        if (config.mMaxActionCount > 0) {
            maxActionCount = config.mMaxActionCount;
        }
        if (config.mLagFpsThreshold > 0) {
            lagFpsThreshold = config.mLagFpsThreshold;
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Set true by AgentContext.start() and false by stop().
     */
    void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Written by AgentContext.forceDisableMonitor as the negation of its argument; apply() also
     * overwrites it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActionTraceEnabled() {
        return actionTraceEnabled;
    }

    public boolean isActionActivityEnabled() {
        return actionActivityEnabled;
    }

    public boolean isCustomEventEnabled() {
        return customEventEnabled;
    }

    public boolean isFpsLagEnabled() {
        return fpsLagEnabled;
    }

    public boolean isLogcatEnabled() {
        return logcatEnabled;
    }

    public boolean isNetLogEnabled() {
        return netLogEnabled;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * AgentContext.start() sets this from the host app's FLAG_DEBUGGABLE, so debug follows how the
     * app was built, not the collector's answer.
     */
    void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebugEnabled() {
        return debug;
    }

    /**
     * ConfigManager.isLogEnabled() itself returns isDebug(), so this is true exactly when debug is
     * true.
     */
    public boolean isDebugLogEnabled() {
        return debug && ConfigManager.getInstance().isLogEnabled();
    }

    public boolean isLocationServiceEnabled() {
        return locationServiceEnabled;
    }

    public void setLocationServiceEnabled(boolean locationServiceEnabled) {
        this.locationServiceEnabled = locationServiceEnabled;
    }

    public int getMaxActionCount() {
        return maxActionCount;
    }

    public int getLagFpsThreshold() {
        return lagFpsThreshold;
    }

    public void setSendConfigUptime(long uptime) {
        this.sendConfigUptime = uptime;
    }

    public void setSendConfigElapsedTime(long elapsedTime) {
        this.sendConfigElapsedTime = elapsedTime;
    }
}
