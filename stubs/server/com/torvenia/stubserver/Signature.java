package com.torvenia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's check of the app's signed URLs (devlib AntiTheftUtils): "...&AppID=..&Sign=..&TT=..",
 * Sign being the MD5 of the client secret, the path and query up to Sign, the request's parameters
 * flattened and sorted, and the time that TT carries. A time more than ten minutes off the server's
 * clock is answered with the X-CheckSignTimestamp headers, which make the app resend with the
 * server's time.
 */
final class Signature {

    static final int MAX_SKEW_SECONDS = 600;
    private static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    private static final String LITCHI_APP_SECRET = "LITCHI_APP_SECRET_PLACEHOLDER";

    private Signature() {
    }

    /** The time a TT value carries (the inverse of AntiTheftUtils' byte mangling). */
    static int timeOf(int tt) {
        int time = 0;
        for (int j = 0; j < 4; j++) {
            int c = (tt >> (8 * j)) & 0xFF;
            int b = ((((c & 0xF) - 1) & 0xF) | ((c & 0xF0) ^ 0xF0)) & 0xFF;
            time |= b << (8 * (3 - j));
        }
        return time;
    }

    /** The server's clock, in seconds. */
    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Whether the request's Sign matches what the server computes for it. */
    static boolean valid(StubServer.Req req, String sign, int time) {
        int at = req.query.indexOf("&Sign=");
        String uri = req.path + "?" + req.query.substring(0, at);
        String secret = req.host != null && req.host.contains("api-litchi") ? LITCHI_APP_SECRET : APP_SECRET;
        String params = paramSource(req);
        return md5(secret + uri + params + time).equalsIgnoreCase(sign) || md5(secret + decode(uri) + params + time).equalsIgnoreCase(sign);
    }

    private static String paramSource(StubServer.Req req) {
        List<String> items = new ArrayList<>();
        if (req.contentType.startsWith("application/json")) {
            try {
                JsonElement body = Json.parse(req.text());
                if (body.isJsonObject()) {
                    flatten(body.getAsJsonObject(), items, null);
                }
            } catch (RuntimeException e) {
                items.clear(); // the app signs a body it can't read as if it had no parameters
            }
        } else if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
            for (Map.Entry<String, String> e : req.formFields.entrySet()) {
                items.addAll(Arrays.asList((e.getKey() + "=" + e.getValue()).replaceAll("=", "").split("&")));
            }
        }
        String[] sorted = items.toArray(new String[0]);
        Arrays.sort(sorted);
        StringBuilder out = new StringBuilder();
        for (String s : sorted) {
            out.append(s);
        }
        return out.toString();
    }

    /** Flattens a JSON object the way the app does before signing: key+value, nested keys as a growing prefix. */
    private static void flatten(JsonObject params, List<String> list, StringBuilder prefix) {
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                if (prefix == null) {
                    prefix = new StringBuilder();
                }
                prefix.append(e.getKey());
                flatten(v.getAsJsonObject(), list, prefix);
            } else if (v.isJsonArray()) {
                if (prefix == null) {
                    prefix = new StringBuilder();
                }
                boolean isValue = false;
                JsonArray a = v.getAsJsonArray();
                for (JsonElement x : a) {
                    if (x.isJsonObject()) {
                        flatten(x.getAsJsonObject(), list, prefix);
                    } else {
                        prefix.append(text(x));
                        isValue = true;
                    }
                }
                if (isValue) {
                    list.add(prefix.toString());
                }
            } else if (prefix == null) {
                list.add(e.getKey() + text(v));
            } else {
                prefix.append(e.getKey()).append(text(v));
                list.add(prefix.toString());
            }
        }
    }

    private static String text(JsonElement v) {
        return v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
