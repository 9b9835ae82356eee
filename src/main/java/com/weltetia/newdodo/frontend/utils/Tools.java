/*
 * Turns screen shares and dp values into pixels, using the context's DisplayMetrics.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕尺寸相关工具
 */
public class Tools {

    private Tools() {
    }

    /**
     * Width and height as shares of the screen, in pixels: entry 0 is the width, entry 1 the
     * height. For example 0.8 and 0.5 on a 480x800 screen give [384, 400].
     */
    public static List<Integer> getpinWightHeight(Context context, double widthScale, double heightScale) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        List<Integer> list = new ArrayList<>(2);
        // The cast truncates toward zero: 0.33 of 1080 pixels is 356.4 and gives 356.
        list.add((int) (metrics.widthPixels * widthScale));
        list.add((int) (metrics.heightPixels * heightScale));
        return list;
    }

    /**
     * dp to px for the screen density, rounded.
     */
    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 1.5 gives 15, and at density 1.33 gives 13.3 + 0.5 = 13.8, which becomes 13.
        return (int) (dip * density + 0.5f);
    }
}
