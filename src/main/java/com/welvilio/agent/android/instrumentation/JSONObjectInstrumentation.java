package com.welvilio.agent.android.instrumentation;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.config.AgentConfig;

import org.json.JSONObject;

/**
 * JSONObject's writer, recorded as a call with the length of the text it wrote.
 */
public class JSONObjectInstrumentation {

    public static String toString(JSONObject json) {
        long start = AgentConfig.currentTimeUs();
        String text = json.toString();
        ActivityInfo.recordCall("org.json.JSONObject", "toString", text.length() + " chars", start);
        return text;
    }
}
