/*
 * Builds and runs a full-screen circular reveal over an activity. fullActivity returns a builder,
 * and colorOrImageRes sets the cover. go adds an ImageView over the whole decor view, grows it
 * from the trigger view's centre until it covers the window, calls the listener, then removes the
 * cover COVER_MILLS later. Below API 21, go only calls the listener. go must run after the decor
 * view and the trigger view are laid out, since it reads their sizes and window positions.
 */
package com.weltetia.newdodo.frontend.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 圆形揭示动画：从触发控件的中心展开一块颜色（或图片）铺满整个界面，结束后交给监听器（通常是打开新界面），
 * 随后移除这块遮罩。
 * <pre>
 * CircularAnim.fullActivity(activity, view)
 *         .colorOrImageRes(R.color.button_bg)
 *         .go(new CircularAnim.OnAnimationEndListener() {...});
 * </pre>
 */
public class CircularAnim {

    /**
     * Reveal duration in milliseconds; the builder has no setter for it, so every reveal uses this
     * value.
     */
    public static final long PERFECT_MILLS = 618;

    /**
     * How long the cover stays after the listener ran, so the new screen opens under it.
     */
    private static final long COVER_MILLS = 1000;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
        return new FullActivityBuilder(activity, triggerView);
    }

    public static class FullActivityBuilder {
        private Activity mActivity;
        private View mTriggerView;
        /**
         * Stays 0 if colorOrImageRes is not called.
         */
        private int mColorOrImageRes;
        private long mDurationMills = PERFECT_MILLS;

        public FullActivityBuilder(Activity activity, View triggerView) {
            mActivity = activity;
            mTriggerView = triggerView;
        }

        /**
         * @param colorOrImageRes a colour or drawable resource id (R.color.x, R.drawable.x), or
         *                        a colour value (Color.parseColor("#FF4893"))
         */
        public FullActivityBuilder colorOrImageRes(int colorOrImageRes) {
            mColorOrImageRes = colorOrImageRes;
            return this;
        }

        /**
         * The listener must be non-null, because it is called on both the early-return path and
         * the animated path.
         */
        public void go(final OnAnimationEndListener onAnimationEndListener) {
            // 5.0以下没有圆形揭示动画，直接结束
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                onAnimationEndListener.onAnimationEnd();
                return;
            }

            int[] location = new int[2];
            mTriggerView.getLocationInWindow(location);
            // Centre of the trigger view in window coordinates, the same frame the decor view
            // places the cover in.
            final int cx = location[0] + mTriggerView.getWidth() / 2;
            final int cy = location[1] + mTriggerView.getHeight() / 2;

            final ImageView view = new ImageView(mActivity);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A resource id names a drawable or colour; a value that is no resource is the colour
            // itself.
            try {
                view.setImageDrawable(ContextCompat.getDrawable(mActivity, mColorOrImageRes));
            } catch (Resources.NotFoundException e) {
                view.setImageDrawable(new ColorDrawable(mColorOrImageRes));
            }

            final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            int w = decorView.getWidth();
            int h = decorView.getHeight();
            // Added last, so the cover draws above all of the activity's content; it is sized to
            // the decor view's current width and height in pixels.
            decorView.addView(view, w, h);

            // 从触发控件的大小展开到能盖住离中心最远的角
            int maxW = Math.max(cx, w - cx);
            int maxH = Math.max(cy, h - cy);
            // Distance from the centre to the farthest corner, plus one so that truncation never
            // leaves a corner uncovered; centre (100, 300) in a 1080×1920 window gives maxW 980,
            // maxH 1620 and radius 1894.
            int finalRadius = (int) Math.sqrt(maxW * maxW + maxH * maxH) + 1;
            // Starting at half of the trigger's shorter side makes the circle seem to grow out of
            // the trigger itself.
            int startRadius = Math.min(mTriggerView.getWidth(), mTriggerView.getHeight()) / 2;

            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, startRadius, finalRadius);
            anim.setDuration(mDurationMills);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onAnimationEndListener.onAnimationEnd();
                    // The removal is posted on the cover view, so it runs on the UI thread once
                    // the delay has passed.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            decorView.removeView(view);
                        }
                    }, COVER_MILLS);
                }
            });
            anim.start();
        }
    }
}
