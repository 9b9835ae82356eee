/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. A
 * social-share service: this stand-in reaches no platform and answers as a device without the
 * WeChat client would. Only what this app's code uses is here.
 */
package com.umeng.socialize.media;

/**
 * A web page to share: its url, title, thumbnail and description.
 */
public class UMWeb {

    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
