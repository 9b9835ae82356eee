/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. A
 * social-share service: this stand-in reaches no platform and answers as a device without the
 * WeChat client would. Only what this app's code uses is here.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by its url.
 */
public class UMImage {

    public enum CompressStyle {
        /**
         * Umeng's CompressStyle also has QUALITY; here SCALE is the only style.
         */
        SCALE
    }

    /**
     * How the image is made small enough for the platform.
     */
    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
