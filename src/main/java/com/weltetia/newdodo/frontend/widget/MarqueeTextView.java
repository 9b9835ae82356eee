/*
 * A TextView whose isFocused answers true whatever the real focus state; its three constructors
 * only hand their arguments to TextView, so creating it from XML or code behaves as for TextView.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
  public MarqueeTextView(Context context) {
    super(context);
  }

  public MarqueeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  // Always report focus so the marquee keeps scrolling
  @Override
  public boolean isFocused() {
    return true;
  }
}
