/*
 * Builder that collects an application token and a location flag. On start it hands the flag to
 * AgentConfig and the token to Agent.
 */
package com.welvilio.agent.android;

import android.content.Context;

import com.welvilio.config.AgentConfig;

/**
 * Starts the agent for an app:
 * Welvilio.withApplicationToken(token).withLocationServiceEnabled(true).start(context).
 */
public class Welvilio {

    private final String token;
    private boolean locationServiceEnabled;

    private Welvilio(String token) {
        this.token = token;
    }

    public static Welvilio withApplicationToken(String token) {
        return new Welvilio(token);
    }

    /** Lets the device records carry the last known location. */
    public Welvilio withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        AgentConfig.getInstance().setLocationServiceEnabled(locationServiceEnabled);
        // The flag is applied before Agent.start runs. It is set even when the agent is already
        // running and start returns false.
        Agent.start(context, token);
    }
}
