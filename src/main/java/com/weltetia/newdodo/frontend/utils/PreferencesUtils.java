/*
 * Reads and writes String values in the one private preferences file named by PREFERENCE_NAME,
 * opening it from the given context on every call.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的SharedPreferences，所有数据都保存在同一个文件中
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "newdodo_frontend";

    private PreferencesUtils() {
    }

    /**
     * @return true when the value was written
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread and reports whether it
        // succeeded, unlike apply.
        return editor.commit();
    }

    /**
     * @return the stored value, or null when there is none
     */
    public static String getString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // null is the default, so a missing key gives null rather than an empty string.
        return settings.getString(key, null);
    }
}
