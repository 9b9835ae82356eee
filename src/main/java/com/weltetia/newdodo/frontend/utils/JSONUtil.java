/*
 * Gives the app one shared Gson instance for turning objects into JSON text and back; the cart,
 * for example, stores its list this way.
 */
package com.weltetia.newdodo.frontend.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson转换工具
 */
public class JSONUtil {

    /**
     * Gson instances are thread-safe, so this one static instance serves all callers.
     */
    private static Gson gson = new Gson();

    private JSONUtil() {
    }

    /**
     * null becomes the text "null".
     */
    public static String toJSON(Object object) {
        return gson.toJson(object);
    }

    /**
     * A null or empty json gives null. The type may be a Class or a TypeToken's getType().
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
