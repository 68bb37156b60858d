/*
 * Converts between JSON and objects through one shared Gson instance.
 */
package com.zalterix.sdk.http.utils;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class HttpJsonCommonParser {

    private static final Gson GSON = new Gson();

    /**
     * Gson returns null for an empty or null input.
     */
    public static <T> T getResponse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String getString(Object object) {
        return GSON.toJson(object);
    }
}
