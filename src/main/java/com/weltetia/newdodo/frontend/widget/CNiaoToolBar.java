/*
 * Replaces the Toolbar's own content with one inflated row that holds a centred title and optional
 * left and right controls. The constructor inflates the row once and keeps references to its
 * views. Each setter then fills text or attaches a listener and makes the matching view visible.
 * Zeroing the relative content insets lets the row span the toolbar's whole width.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.R;

/**
 * Toolbar with a centred title and optional parts that appear once their setter is called: a
 * back image and a text button on the left, a share button and a (search) button on the right.
 */
public class CNiaoToolBar extends Toolbar {

    private View mView;
    private ImageView mBackImage;
    private Button mLeftButton;
    private TextView mTextTitle;
    private ImageButton mShareButton;
    private ImageButton mRightButton;

    public CNiaoToolBar(Context context) {
        this(context, null);
    }

    public CNiaoToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CNiaoToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        // This runs after initView, so the inflated row starts at the toolbar's very edge rather
        // than after the default start inset.
        setContentInsetsRelative(0, 0);
    }

    private void initView() {
        // The layout is inflated with a null root, so its root's XML layout params are ignored and
        // the params built below apply instead.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar, null);
        mBackImage = (ImageView) mView.findViewById(R.id.toolbar_back);
        mLeftButton = (Button) mView.findViewById(R.id.toolbar_leftButton);
        mTextTitle = (TextView) mView.findViewById(R.id.toolbar_title);
        mShareButton = (ImageButton) mView.findViewById(R.id.toolbar_share);
        mRightButton = (ImageButton) mView.findViewById(R.id.toolbar_rightButton);

        // Toolbar.LayoutParams with full width and horizontal centring, so the title is centred
        // across the whole bar.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        addView(mView, lp);
    }

    /**
     * Shows the title in the centred text view. The Toolbar constructor may set a title before
     * the views exist; that one is dropped.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mTextTitle != null) {
            mTextTitle.setText(title);
        }
    }

    /**
     * Setting the text is what shows the left button; the listener setter below leaves its
     * visibility unchanged.
     */
    public void setLeftButtonText(String text) {
        mLeftButton.setText(text);
        mLeftButton.setVisibility(VISIBLE);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        // Only attaches the listener; the button stays hidden until setLeftButtonText has been
        // called.
        mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        // The right button becomes visible as soon as it has a listener.
        mRightButton.setOnClickListener(listener);
        mRightButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the back image on the left; the listener usually finishes the screen.
     */
    public void setImageViewOnClickListener(OnClickListener listener) {
        mBackImage.setOnClickListener(listener);
        mBackImage.setVisibility(VISIBLE);
    }

    public void setmShareRightButtonListener(OnClickListener listener) {
        // The share button also appears only once it has a listener.
        mShareButton.setOnClickListener(listener);
        mShareButton.setVisibility(VISIBLE);
    }
}
