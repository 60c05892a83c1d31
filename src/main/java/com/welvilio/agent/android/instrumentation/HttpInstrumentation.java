/*
 * Passes the URLConnection from URL.openConnection straight back after giving its URL to
 * TraceRecorder.recordRequest, with a label naming the variant used. Unlike the other wrappers, it
 * takes no timing and records no call.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.action.TraceRecorder;

import java.net.URLConnection;

/**
 * URL.openConnection's result passed through, the request recorded in the user's action trail.
 */
public class HttpInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        TraceRecorder.recordRequest(null, "urlconnection/openConnection", connection.getURL());
        return connection;
    }

    public static URLConnection openConnectionWithProxy(URLConnection connection) {
        TraceRecorder.recordRequest(null, "urlconnection/openConnectionWithProxy", connection.getURL());
        return connection;
    }
}
