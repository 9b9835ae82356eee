/*
 * A MaterialRefreshLayout subclass that reads the platform's scaled touch slop in each constructor
 * and otherwise passes touch dispatch and interception straight to the library class.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.cjj.MaterialRefreshLayout;

public class MyMaterialRefreshLayout extends MaterialRefreshLayout {
    /**
     * Smallest movement in pixels, scaled for screen density, that the platform treats as a drag
     * rather than a tap; each constructor reads it from ViewConfiguration.
     */
    private int mTouchSlop;
    private float mPrevX;
    private float mPrevY;

    public MyMaterialRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyMaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyMaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            default:
                break;
        }
        // Whether to intercept is left entirely to MaterialRefreshLayout, so pull-to-refresh
        // gestures behave as the library defines them.
        return super.onInterceptTouchEvent(ev);
    }
}
