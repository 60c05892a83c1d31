package com.torvenia.ourjiangsu.activity.me.model;

import com.google.gson.Gson;

/**
 * Shared business helpers: one Gson for all JSON-to-bean parsing.
 */
public class CommBiz {
    private static CommBiz instance;
    private final Gson gson = new Gson();

    public static synchronized CommBiz getInstance() {
        if (instance == null) {
            instance = new CommBiz();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
