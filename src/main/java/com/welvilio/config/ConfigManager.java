package com.welvilio.config;

import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.JsonObject;
import com.welvilio.agent.android.comm.transfer.SDKResponseBean;
import com.welvilio.log.AgentLog;
import com.welvilio.log.LogManager;

/**
 * Asks the collector for the agent's configuration of this app, applies it to AgentConfig, keeps
 * its settings in the preferences PREFERENCES, and keeps the offset of the collector's clock.
 */
public class ConfigManager {

    public static final String PREFERENCES = "WelvilioConfig";

    private static final ConfigManager INSTANCE = new ConfigManager();

    private final ConfigState configState = new ConfigState();
    private final AgentLog logger = LogManager.getLogger();
    private volatile long timeOffsetMillis;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The agent's own log is written only while debugging. */
    public boolean isLogEnabled() {
        return AgentConfig.getInstance().isDebug();
    }

    public ConfigState getConfigState() {
        return configState;
    }

    /** How far the collector's clock is ahead of the device's, in milliseconds. */
    public long getTimeOffsetMillis() {
        return timeOffsetMillis;
    }

    /** Sends the configuration request; true once a configuration was applied. */
    boolean requestConfig(AgentContext agent) {
        JsonObject body = new JsonObject();
        body.addProperty("token", agent.getToken());
        body.addProperty("package", agent.getContext().getPackageName());
        body.addProperty("version", AgentContext.getLastAppVersion());
        body.addProperty("os", "Android " + Build.VERSION.RELEASE);
        try {
            SDKResponseBean response = agent.getDataTracker().getConfigService().getSender().post(body);
            SDKResponseBean.ConfigResponse config = response.mConfigResponse;
            if (config == null) {
                logger.warn("config refused: " + response);
                return false;
            }
            AgentConfig.getInstance().apply(config);
            if (config.mServerTime > 0) {
                timeOffsetMillis = config.mServerTime - System.currentTimeMillis();
            }
            SharedPreferences.Editor editor = agent.getContext().getSharedPreferences(PREFERENCES, 0).edit();
            editor.putInt("crashKeepTime", config.mCrashKeepTime);
            editor.putInt("uploadInterval", config.mUploadInterval);
            editor.commit();
            agent.getDataTracker().setUploadInterval(config.mUploadInterval * 1000L);
            configState.ready = true;
            return true;
        } catch (Exception e) {
            logger.error("config request failed", e);
            return false;
        }
    }

    public static class ConfigState {
        private volatile boolean ready;

        public boolean isReady() {
            return ready;
        }
    }
}
