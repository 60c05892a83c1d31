package com.welvilio.agent.android.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgentUtil {

    /** Separates the fields of a stored record; it appears in neither Base64 nor a number. */
    public static final String RECORD_SEPARATOR = ";";

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** The last lines of the app's log; "" where the log can't be read. */
    public static String readLogcat(int lines) {
        StringBuilder text = new StringBuilder();
        try {
            java.lang.Process process = Runtime.getRuntime().exec(
                    new String[]{"logcat", "-d", "-t", String.valueOf(lines)});
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                for (String line; (line = reader.readLine()) != null; ) {
                    text.append(line).append('\n');
                }
                reader.close();
            } finally {
                process.destroy();
            }
        } catch (Exception e) {
            return "";
        }
        return text.toString();
    }
}
