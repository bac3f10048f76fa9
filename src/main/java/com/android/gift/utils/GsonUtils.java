package com.android.gift.utils;

import com.google.gson.Gson;

/**
 * JSON helpers for log lines.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object as JSON; null gives "null".
     */
    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }
}
