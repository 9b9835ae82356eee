/*
 * A PopupWindow subclass whose three constructors pass their arguments unchanged to PopupWindow
 * and add no behaviour of their own.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {


    public MyPopupWindow(Context context) {
        super(context);
    }

    public MyPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
