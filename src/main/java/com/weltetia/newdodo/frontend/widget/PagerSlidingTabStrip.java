/*
 * setViewPager registers a PageListener and builds one TextView tab per adapter page in a
 * horizontal LinearLayout inside this scroll view. Two positions are tracked. currentPosition and
 * currentPositionOffset follow the pager's scrolling frame by frame and drive both the indicator
 * drawn in onDraw and the strip's scroll. selectedPosition changes only when a page is selected
 * and decides the tab text colours. Each onPageScrolled call scrolls the strip and invalidates;
 * onDraw then paints the indicator and an underline across the full width at the bottom.
 */
package com.weltetia.newdodo.frontend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of tabs, one per page title of a ViewPager. Clicking a tab selects its page;
 * the selected tab's text is highlighted and an indicator line under the tabs follows the
 * pager's scrolling.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = Color.parseColor("#FF4891");
    private static final int UNDERLINE_COLOR = 0x1A000000;
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * A single listener instance, attached to the pager in setViewPager.
     */
    private final PageListener pageListener = new PageListener();

    /**
     * The adapter count at the last rebuild. onDraw and scrollToChild do nothing while it is 0.
     */
    private int tabCount;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private Paint rectPaint;

    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    /**
     * When the strip scrolls to a tab, it leaves 52dp of room to that tab's left instead of
     * placing the tab flush at the edge.
     */
    private int scrollOffset;
    /**
     * The last scroll x requested, so that repeated requests for the same x are skipped.
     */
    private int lastScrollX = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // fillViewport stretches the tab row to this view's width when the tabs are narrower, so
        // their layout weights can share out the spare space.
        setFillViewport(true);
        // Without this the scroll view would skip onDraw, and the indicator and underline would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        indicatorHeight = dipToPixels(2);
        underlineHeight = dipToPixels(1);
        tabPadding = dipToPixels(16);
        scrollOffset = dipToPixels(52);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds one tab per page of the pager's adapter, which must already be set.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Old tabs are removed first, so a rebuild replaces them rather than appending to them.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Both positions start at the pager's current item, so the highlighted text and the
        // indicator agree before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setMaxLines(1);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener captures its own final position, so a tap selects that tab's page.
                pager.setCurrentItem(position);
            }
        });
        // Tabs share out the free width when they all fit, and scroll when they do not.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The selected tab's text uses the indicator colour and every other tab uses the plain
            // text colour.
            tab.setTextColor(i == selectedPosition ? INDICATOR_COLOR : TEXT_COLOR);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // For example, a tab whose left edge is at 400px with a 60px offset gives 460. At density
        // 2 the 104px scrollOffset is then subtracted, giving 356.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The first tab with no offset skips the subtraction, so the strip rests at 0 instead of a
        // negative scroll.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        // onPageScrolled fires on every frame of a swipe; skipping an unchanged x avoids calling
        // scrollTo again for nothing.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // The indicator sits under the current tab and slides toward the next one while the
        // pager scrolls.
        rectPaint.setColor(INDICATOR_COLOR);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // An offset of 0 means the pager has settled on a page, and the last tab has no next tab
        // to move toward.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend between the two tabs' edges. With an offset of 0.25, a current left of
            // 0 and a next left of 200, the line starts at 50.
            lineLeft = (currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight);
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        rectPaint.setColor(UNDERLINE_COLOR);
        // The underline spans the tab row's full width, including tabs scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The offset is turned into pixels within the current tab: 0.5 of a 200px-wide tab
            // scrolls the strip 100px past that tab's left edge.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the strip snaps to the settled tab with no extra offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the text colours change here; the indicator follows onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
        }
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
