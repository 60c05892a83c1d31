package com.welvilio.agent.android.util;

import android.content.Context;

/**
 * The application context the agent was started with; null before the start.
 */
public class ContextProvider {

    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
