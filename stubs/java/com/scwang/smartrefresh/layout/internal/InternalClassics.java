/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve, under the names this app's layouts and code use. The work is handed on to the served
 * 2.x kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh.layout).
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * What the classic header and footer share: one centred line of text telling the state.
 */
public abstract class InternalClassics extends SimpleComponent {

    protected TextView mTitleText;

    /**
     * Only the title is built and attrs go unread; the library also adds arrow and progress images
     * styled from attributes.
     */
    protected InternalClassics(Context context, AttributeSet attrs, String title) {
        super(context, attrs, 0);
        mSpinnerStyle = SpinnerStyle.Translate;
        mTitleText = new TextView(context);
        mTitleText.setText(title);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mTitleText.setGravity(Gravity.CENTER);
        addView(mTitleText, params);
    }
}
