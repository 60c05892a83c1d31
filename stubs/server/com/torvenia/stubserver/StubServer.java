package com.torvenia.stubserver;

import com.android.devlib.model.ConfigData;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server stand-in: a small working replacement of the app's server (all of its hosts, one API
 * under /v2.0/, /v1.2/ and /v6s/ paths), run in-process on a free loopback port. It loads its data
 * file (data.json) into {@link Store}, answers each path the app calls from that data and from what
 * the app sent before, and keeps every request it gets. start() points ConfigData.NEW_SERVER at it.
 * Routes are grouped by area in NewsRoutes, UserRoutes, LiveRoutes, LocalRoutes and AgentRoutes.
 */
public final class StubServer {

    private static String address;
    private static HttpServer server;
    private static volatile Store store;
    private static final List<Object[]> ROUTES = new ArrayList<>();

    private StubServer() {
    }

    /** Starts the stand-in once (later calls return the same address) and sets NEW_SERVER to it. */
    public static synchronized String start() {
        if (address == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                String at = "http://127.0.0.1:" + server.getAddress().getPort();
                store = Store.load(at);
                NewsRoutes.register();
                UserRoutes.register();
                LiveRoutes.register();
                LocalRoutes.register();
                AgentRoutes.register();
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                address = at;
            } catch (Exception e) {
                throw new IllegalStateException("server stand-in failed to start", e);
            }
        }
        ConfigData.NEW_SERVER = address;
        return address;
    }

    /** Puts the data back as the data file has it, dropping everything the app sent. */
    public static synchronized void reset() {
        start();
        try {
            store = Store.load(address);
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to reload its data", e);
        }
    }

    /** What the stand-in holds: its data and everything the app sent. */
    public static synchronized Store store() {
        start();
        return store;
    }

    /** The store, for the routes (the stand-in is running when they answer). */
    static Store db() {
        return store;
    }

    /** A route answers a request with JSON (a JsonElement), a String or bytes (then an image). */
    interface Route {
        Object answer(Req req) throws Exception;
    }

    /** Adds a route for a path pattern (a regex, matched case-insensitively against the path). */
    static void route(String method, String pathRegex, Route route) {
        ROUTES.add(new Object[]{method, Pattern.compile(pathRegex, Pattern.CASE_INSENSITIVE), route});
    }

    private static void handle(HttpExchange ex) {
        try {
            Req req = new Req(ex);
            store.logRequest(req);
            String sign = req.param("Sign");
            if (sign != null && req.param("TT") != null && req.query != null && req.query.contains("&Sign=")) {
                int time = Signature.timeOf(Integer.parseInt(req.param("TT")));
                int now = Signature.now();
                if (Math.abs(now - time) > Signature.MAX_SKEW_SECONDS) {
                    ex.getResponseHeaders().set("X-CheckSignTimestampExpired", "1");
                    ex.getResponseHeaders().set("X-CheckSignTimestamp", String.valueOf(now));
                    send(ex, 200, "application/json; charset=utf-8", Json.GSON.toJson(Json.fail(401, "请求已过期")).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!Signature.valid(req, sign, time)) {
                    send(ex, 403, "application/json; charset=utf-8", Json.GSON.toJson(Json.fail(403, "签名错误")).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                req.signed = true;
            }
            Object answer = null;
            boolean found = false;
            for (Object[] r : ROUTES) {
                if (!"*".equals(r[0]) && !req.method.equals(r[0])) {
                    continue;
                }
                Matcher m = ((Pattern) r[1]).matcher(req.path);
                if (m.matches()) {
                    req.match = m;
                    found = true;
                    synchronized (store) {
                        answer = ((Route) r[2]).answer(req);
                    }
                    break;
                }
            }
            if (!found) {
                send(ex, 404, "text/plain; charset=utf-8", ("no route " + req.path).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof String && !((String) answer).startsWith("{") && !((String) answer).startsWith("[")) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                String text = answer instanceof JsonElement ? Json.GSON.toJson((JsonElement) answer) : String.valueOf(answer);
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One request as it arrived: method, path, query and form fields, headers and body. */
    public static final class Req {
        public final String method;
        public final String path;
        public final String query;
        public final String host;
        public final String contentType;
        public final byte[] body;
        /** Query fields, then url-encoded form fields or multipart text fields of the body. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The url-encoded form fields of the body alone. */
        public final Map<String, String> formFields = new LinkedHashMap<>();
        /** Whether the URL carried a Sign that the stand-in found right. */
        public boolean signed;
        /** Multipart file parts: field name to bytes. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        Matcher match;

        Req(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            host = ex.getRequestHeaders().getFirst("Host");
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                body = buf.toByteArray();
            }
            parseForm(query, params);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text(), formFields);
                params.putAll(formFields);
            } else if (contentType.startsWith("multipart/form-data")) {
                Multipart.parse(this);
            }
        }

        /** A path group of the route's pattern. */
        public String group(int i) {
            return match.group(i);
        }

        /** A field (query or form) by name, ignoring case; null when absent. */
        public String param(String name) {
            String v = params.get(name);
            if (v != null) {
                return v;
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String param(String name, String orElse) {
            String v = param(name);
            return v == null || v.isEmpty() ? orElse : v;
        }

        public int intParam(String name, int orElse) {
            try {
                return Integer.parseInt(param(name, "").trim());
            } catch (NumberFormatException e) {
                return orElse;
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        private static void parseForm(String form, Map<String, String> into) throws Exception {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }
    }
}
