/*
 * Empty subclass of WXCallbackActivity; all WeChat callback handling comes from that superclass.
 */
package com.weltetia.newdodo.frontend.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
