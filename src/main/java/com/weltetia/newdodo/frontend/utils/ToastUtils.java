/*
 * Shows a Toast at once; the form without a duration uses the short one.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context context, CharSequence text, int duration) {
        // Each call makes a new Toast, so quick repeated calls queue up several messages.
        Toast.makeText(context, text, duration).show();
    }
}
