package com.torvenia.stubserver;

import static com.torvenia.stubserver.Json.obj;
import static com.torvenia.stubserver.StubServer.route;

import com.google.gson.JsonObject;

/**
 * The server stand-in's routes for the performance agent (com.welvilio): its collector's
 * configuration (the data file's "agentConfig", with the server's clock) and its uploads, each kept
 * in the store's agentReports with its path and body.
 */
final class AgentRoutes {

    /** The collector's code for data it took. */
    static final int TAKEN = 19;

    private AgentRoutes() {
    }

    static void register() {
        route("POST", "/v1/config", r -> {
            keep(r);
            JsonObject config = StubServer.db().setting("agentConfig").deepCopy();
            config.addProperty("mServerTime", System.currentTimeMillis());
            return obj("mUploadDataResponse", obj("mResponseCode", TAKEN, "mMessage", "ok"), "mConfigResponse", config);
        });
        route("POST", "/v1/upload", r -> {
            keep(r);
            return obj("mUploadDataResponse", obj("mResponseCode", TAKEN, "mMessage", "ok"));
        });
    }

    private static void keep(StubServer.Req r) {
        StubServer.db().add("agentReports", obj("Path", r.path, "Host", r.host, "Body", NewsRoutes.body(r), "At", Signature.now()));
    }
}
