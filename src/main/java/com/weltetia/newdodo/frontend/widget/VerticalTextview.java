/*
 * A one-line ticker whose two TextViews come from makeView through setFactory. showNextText writes
 * the next title into the hidden line and showNext swaps the lines, playing whatever animations
 * setAnimTime installed. Auto scroll is a Runnable on a main-thread Handler: each run moves
 * currentId on and posts itself again after textStillTime. Both start and stop remove any pending
 * run, so at most one chain is queued. currentId only counts up, and each use reduces it modulo
 * the list size, both for display and for clicks.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line vertical marquee: while auto scrolling it shows the next title of its list every
 * "still time", the new line sliding up from below. A click reports the index of the title
 * shown.
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Defaults that styleTextView applies: 16sp text, 5px padding on every side and black text.
     */
    private float mTextSize = 16;
    private int mPadding = 5;
    private int textColor = Color.BLACK;

    /**
     * Milliseconds between two scroll steps.
     */
    private long textStillTime = 3000;

    private List<String> textList = new ArrayList<>();

    /**
     * Index into textList of the shown title, -1 before the first one is shown.
     */
    private int currentId = -1;

    private boolean activated;

    private OnItemClickListener itemClickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With an empty list nothing is shown, but the run still posts itself again, so titles
            // set later begin appearing on the next tick without a restart.
            if (textList.size() > 0) {
                currentId++;
                // With three titles, currentId runs 0, 1, 2, 3 and shows titles 0, 1, 2 and then 0
                // again.
                showNextText(textList.get(currentId % textList.size()));
            }
            // Posting again at the end of every run keeps the chain going until removeCallbacks
            // stops it.
            handler.postDelayed(this, textStillTime);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView at once to create both lines, so they take the style values in
        // effect at construction.
        setFactory(this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reports nothing before the first title is shown, or after setTextList
                // resets currentId, until the next step.
                if (itemClickListener != null && textList.size() > 0 && currentId != -1) {
                    itemClickListener.onItemClick(currentId % textList.size());
                }
            }
        });
    }

    /**
     * Text size in sp, padding in px, and colour of both lines.
     */
    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        this.textColor = textColor;
        // Both lines already exist, so they are restyled in place.
        for (int i = 0; i < getChildCount(); i++) {
            styleTextView((TextView) getChildAt(i));
        }
    }

    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    /**
     * Duration of the slide from one line to the next.
     */
    public void setAnimTime(long animDuration) {
        // The incoming line starts one full height below (y from 1 to 0) while the outgoing one
        // rises by its own height (0 to -1), so the two move up together.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Replaces the titles; the next scroll step shows the first one.
     */
    public void setTextList(List<String> titles) {
        // The titles are copied into this view's own list, so later changes to the caller's list
        // do not affect it.
        textList.clear();
        textList.addAll(titles);
        // -1 so that the next increment lands on index 0.
        currentId = -1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows the next title now and then one more every still time, until stopAutoScroll.
     */
    public void startAutoScroll() {
        activated = true;
        // Removing first stops a second chain from forming if start is called twice. post runs the
        // step on the next loop turn, so a title appears without waiting a full still time.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    public void stopAutoScroll() {
        activated = false;
        // Only the pending run is removed; the title now showing stays on screen.
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * True while auto scrolling.
     */
    public boolean getActivated() {
        return activated;
    }

    /**
     * Does what TextSwitcher.setText does, but finds the hidden line through getDisplayedChild,
     * which Robolectric's ViewAnimator shadow keeps in step (getNextView reads a field it does
     * not update).
     */
    private void showNextText(CharSequence text) {
        // The displayed child is 0 or 1, and the other index is the hidden line that receives the
        // text.
        TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
        next.setText(text);
        showNext();
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        // A single line, left aligned and vertically centred, cut off with an ellipsis at the end.
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        styleTextView(t);
        return t;
    }

    private void styleTextView(TextView t) {
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
    }
}
