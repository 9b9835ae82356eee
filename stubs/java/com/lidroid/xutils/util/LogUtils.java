/*
 * Stand-in for the xUtils 2.x library (com.lidroid.xutils), which Maven Central does not serve.
 * Only what this app's code uses is here.
 */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Debug logging tagged with the calling class.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void d(String content) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        // The tag is only the calling class's simple name; xUtils also adds the method name and
        // line number.
        String tag = className.substring(className.lastIndexOf('.') + 1);
        Log.d(tag, content);
    }
}
