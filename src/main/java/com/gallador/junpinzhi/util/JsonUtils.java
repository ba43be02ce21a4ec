/*
 * Holds one Gson configured once at class load; Gson instances are thread-safe, so every caller
 * may share it to read and write models.
 */
package com.gallador.junpinzhi.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson. The models mark the fields that belong in their JSON with @Expose, and every
 * other field is left out both ways.
 */
public final class JsonUtils {

    private static final Gson sGson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return sGson;
    }
}
