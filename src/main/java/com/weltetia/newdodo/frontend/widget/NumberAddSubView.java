/*
 * A counter that inflates its layout into itself and sends both button clicks to one onClick,
 * which tells them apart by view id. The value field is the source of truth, and setValue keeps
 * the text view in step with it. setValue accepts any int, negatives included; the floor at 0
 * applies only to clicks on "-".
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.R;

/**
 * A "-  value  +" counter. "+" adds one, "-" takes one off but never goes below 0; after each
 * change the listener gets the clicked button and the new value. "-" at 0 changes nothing and
 * reports nothing.
 */
public class NumberAddSubView extends LinearLayout implements View.OnClickListener {

    private TextView mTextValue;
    private Button mBtnAdd;
    private Button mBtnSub;

    /**
     * The current count, mirrored by mTextValue; it is 0 after construction.
     */
    private int value;

    private OnButtonClickListener mOnButtonClickListener;

    public interface OnButtonClickListener {
        void onButtonAddClick(View view, int value);

        void onButtonSubClick(View view, int value);
    }

    public NumberAddSubView(Context context) {
        this(context, null);
    }

    public NumberAddSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_num_add_sub, this, true);
        mBtnSub = (Button) findViewById(R.id.widget_num_sub);
        mTextValue = (TextView) findViewById(R.id.widget_num_value);
        mBtnAdd = (Button) findViewById(R.id.widget_num_add);
        mBtnSub.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        // Starts at 0 so the text shows "0" before any caller sets a value.
        setValue(0);
    }

    public int getValue() {
        return value;
    }

    /**
     * No range check and no listener call: setting a value from code is silent.
     */
    public void setValue(int value) {
        this.value = value;
        mTextValue.setText(String.valueOf(value));
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.widget_num_add) {
            // The listener runs after setValue, so it receives the new value. For example, at 2 a
            // click on "+" gives 3 and onButtonAddClick(v, 3).
            setValue(value + 1);
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onButtonAddClick(v, value);
            }
        } else if (v.getId() == R.id.widget_num_sub && value > 0) {
            setValue(value - 1);
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onButtonSubClick(v, value);
            }
        }
    }
}
