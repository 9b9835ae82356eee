/*
 * Builds a short Snackbar and, for the Info type, colours its view before returning it unshown.
 */
package com.weltetia.newdodo.frontend.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar提示
 */
public class SnackbarUtil {

    /**
     * 信息类提示
     */
    public static final int Info = 1;

    private SnackbarUtil() {
    }

    /**
     * A short Snackbar on the given view; the caller shows it. The type Info gives it a blue
     * background, other types keep the default one.
     */
    public static Snackbar ShortSnackbar(View view, String message, int type) {
        // Snackbar.make searches upward from the view for a suitable parent, so any view on the
        // screen can be passed.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        if (type == Info) {
            snackbar.getView().setBackgroundColor(Color.parseColor("#2196F3"));
        }
        return snackbar;
    }
}
