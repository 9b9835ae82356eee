/*
 * A Fresco SimpleDraweeView that behaves like its parent except for touch dispatch, where each
 * event is logged under the "click" tag together with whether the view handled it.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class MySimpleDraweeView extends SimpleDraweeView {
    public MySimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MySimpleDraweeView(Context context) {
        super(context);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dispatch runs before logging so the logged flag is the real result: true means this view
        // or its touch or click listener consumed the event.
        boolean result = super.dispatchTouchEvent(event);
        Log.d("click", "MySimpleDraweeView-dispatchTouchEvent-" + result);
        return result;
    }
}
