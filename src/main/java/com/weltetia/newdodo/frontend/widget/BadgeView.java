/*
 * Draws a count badge as a bold white TextView on a rounded coloured background and lays it over
 * the top right corner of a target view. The constructor styles the text and then hands the target
 * to applyTo, which wraps the target in a BadgeContainer. The target must already have a ViewGroup
 * parent. A later badge on the same target finds the container as that parent and joins it instead
 * of wrapping again. Each badge is added as GONE, so show and hide only switch its visibility.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A small round count badge over the top right corner of a target view. The target is moved into
 * a FrameLayout that takes its place and layout params; later badges on the same target reuse
 * that frame. The badge starts hidden until show().
 */
public class BadgeView extends TextView {

    /**
     * The leading CC byte is the alpha channel, so the red fill is partly see-through.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    public BadgeView(Context context, View target) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(5);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setBadgeBackgroundColor(DEFAULT_BADGE_COLOR);

        applyTo(target);
    }

    private void applyTo(View target) {
        FrameLayout container;
        // This check keeps the wrapping to once per target: only the first badge replaces the
        // target in its parent.
        if (target.getParent() instanceof BadgeContainer) {
            container = (BadgeContainer) target.getParent();
        } else {
            // The container takes the target's index and layout params, so the siblings keep their
            // order and the slot keeps its size.
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            ViewGroup group = (ViewGroup) target.getParent();
            int index = group.indexOfChild(target);
            // The target leaves its old parent before it is added to the container, because a view
            // can have only one parent.
            group.removeView(target);
            container = new BadgeContainer(getContext());
            group.addView(container, index, lp);
            // Inside the container the target fills the whole frame, and the frame sizes itself by
            // the target's old params.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // FrameLayout draws later children on top, so a badge added after the target sits over the
        // target's top right corner.
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        // Together with the 5dp side padding, a 16dp minimum width keeps a one-digit count close
        // to a circle rather than a narrow pill.
        setMinWidth(dipToPixels(16));
        setVisibility(View.GONE);
        container.addView(this, badgeParams);
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        // Eight radii, an x and a y for each corner, all 8dp. Against the 16dp minimum width, the
        // ends of a short badge are fully rounded.
        int r = dipToPixels(8);
        float[] outerR = new float[8];
        Arrays.fill(outerR, r);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(badgeColor);
        setBackgroundDrawable(drawable);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /**
     * The frame that holds a target and its badges.
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
