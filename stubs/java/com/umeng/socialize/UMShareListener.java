/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve. A
 * social-share service: this stand-in reaches no platform and answers as a device without the
 * WeChat client would. Only what this app's code uses is here.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Told how a share goes: it starts, then ends in a result, an error or a cancel.
 */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
