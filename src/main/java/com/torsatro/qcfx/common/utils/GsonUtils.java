/*
 * Serializes objects to JSON through one shared Gson with default settings.
 */
package com.torsatro.qcfx.common.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
