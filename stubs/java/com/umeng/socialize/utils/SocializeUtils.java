/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. A
 * social-share service: this stand-in reaches no platform and answers as a device without the
 * WeChat client would. Only what this app's code uses is here.
 */
package com.umeng.socialize.utils;

import android.app.Dialog;

/**
 * Shows and closes the progress dialog of a share, doing nothing when there is no dialog or it is
 * already in that state.
 */
public class SocializeUtils {

    private SocializeUtils() {
    }

    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
