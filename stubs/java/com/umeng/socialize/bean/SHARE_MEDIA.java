/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. A
 * social-share service: this stand-in reaches no platform and answers as a device without the
 * WeChat client would. Only what this app's code uses is here.
 */
package com.umeng.socialize.bean;

/**
 * The platforms a share can go to.
 */
public enum SHARE_MEDIA {
    /**
     * Only the WeChat targets are here; Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
