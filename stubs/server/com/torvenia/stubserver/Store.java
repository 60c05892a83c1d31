package com.torvenia.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server stand-in holds: the tables of its data file (channels, articles, cities, live
 * rooms, topics, publishers, versions...) and the tables of what the app sent (users, comments,
 * likes, favourites, subscriptions, feedback, uploads, SMS codes, agent reports), plus a log of
 * every request. Tests read it through StubServer.store().
 */
public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> settings = new LinkedHashMap<>();
    private final List<StubServer.Req> requests = Collections.synchronizedList(new ArrayList<StubServer.Req>());
    private int nextId = 900000;
    /** The bytes of uploaded pictures, by upload ID. */
    final Map<String, byte[]> uploadBytes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The stand-in's own address ("http://127.0.0.1:PORT"). */
    String address;

    /**
     * Loads the data file: "${server}" becomes the stand-in's address, and the times are shifted so
     * that the file's dataTime is now (the newest article is from today).
     */
    static Store load(String address) throws Exception {
        Store s = new Store();
        s.address = address;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("${server}", address);
            JsonObject data = Json.parse(text).getAsJsonObject();
            long shift = Signature.now() - data.get("dataTime").getAsLong();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> rows = new ArrayList<>();
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        rows.add(shiftTimes(row.getAsJsonObject(), shift, data.get("dataTime").getAsLong()));
                    }
                    s.tables.put(e.getKey(), rows);
                } else if (e.getValue().isJsonObject()) {
                    s.settings.put(e.getKey(), e.getValue().getAsJsonObject());
                }
            }
        }
        return s;
    }

    private static JsonObject shiftTimes(JsonObject row, long shift, long dataTime) throws Exception {
        for (String key : new String[]{"PublishDate", "CreateTime", "StartTime"}) {
            if (row.has(key) && row.get(key).isJsonPrimitive() && row.get(key).getAsJsonPrimitive().isNumber()) {
                row.addProperty(key, row.get(key).getAsLong() + shift);
            }
        }
        if (row.has("Date")) {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            long days = Math.round((day.parse(day.format(new java.util.Date(Signature.now() * 1000L))).getTime()
                    - day.parse(day.format(new java.util.Date(dataTime * 1000L))).getTime()) / 86400000.0);
            row.addProperty("Date", day.format(new java.util.Date(day.parse(Json.str(row, "Date")).getTime() + days * 86400000L + 43200000L)));
        }
        return row;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** A table by name (created empty when the data file has none). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(name, t);
        }
        return t;
    }

    /** A single object of the data file (e.g. "version"). */
    public synchronized JsonObject setting(String name) {
        JsonObject o = settings.get(name);
        if (o == null) {
            o = new JsonObject();
            settings.put(name, o);
        }
        return o;
    }

    /** The first row of a table whose field has the value; null when none. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (Json.str(row, field).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** All rows of a table whose field has the value. */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (Json.str(row, field).equals(String.valueOf(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds a row to a table, giving it an "ID" when it has none, and returns it. */
    public synchronized JsonObject add(String table, JsonObject row) {
        if (!row.has("ID")) {
            row.addProperty("ID", newId());
        }
        table(table).add(row);
        return row;
    }

    synchronized int newId() {
        return ++nextId;
    }

    void logRequest(StubServer.Req req) {
        requests.add(req);
    }

    // Plain accessors of what the app sent.

    public List<JsonObject> users() {
        return table("users");
    }

    public List<JsonObject> comments() {
        return table("comments");
    }

    public List<JsonObject> likes() {
        return table("likes");
    }

    public List<JsonObject> favourites() {
        return table("favourites");
    }

    public List<JsonObject> subscriptions() {
        return table("subscriptions");
    }

    public List<JsonObject> feedback() {
        return table("feedback");
    }

    public List<JsonObject> uploads() {
        return table("uploads");
    }

    public List<JsonObject> smsCodes() {
        return table("sms");
    }

    public List<JsonObject> agentReports() {
        return table("agentReports");
    }

    /** Every request received, oldest first. */
    public List<StubServer.Req> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request whose path ends with the suffix (ignoring case); null when none. */
    public StubServer.Req lastRequest(String pathSuffix) {
        List<StubServer.Req> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.toLowerCase().endsWith(pathSuffix.toLowerCase())) {
                return all.get(i);
            }
        }
        return null;
    }
}
