/*
 * Stand-in for the MaterialRefreshLayout library (com.cjj), which Maven Central does not serve.
 * Only what this app's code uses is here.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A refresh layout wrapping its content view. Touch dispatch and interception are the
 * FrameLayout's, which subclasses extend.
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * No header, pull gesture or refresh listener exists here, so nothing ever refreshes, unlike
     * the library.
     */
    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
