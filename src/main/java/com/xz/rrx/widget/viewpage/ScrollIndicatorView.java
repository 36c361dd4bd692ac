/*
 * Wraps a FixedIndicatorView in a horizontal scroll view and forwards the bar and transition
 * listener to it; IndicatorViewPager drives the inner tabs and calls scrollToTab when a page is
 * selected.
 */
package com.xz.rrx.widget.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Tabs that scroll sideways when they do not fit, keeping the current tab in the middle; when
 * they fit they share the width equally.
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    private final FixedIndicatorView mTabs;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tabs to the viewport width when they are narrower, so equal-weight tabs
        // share the full width.
        setFillViewport(true);
        mTabs = new FixedIndicatorView(context);
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mTabs.setScrollBar(scrollBar);
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTabs.setOnTransitionListener(listener);
    }

    FixedIndicatorView getTabs() {
        return mTabs;
    }

    void scrollToTab(int index) {
        if (index < mTabs.getChildCount()) {
            View tab = mTabs.getChildAt(index);
            // Centres the tab: left 300 and width 100 in a 400 px view scroll to 350 - 200 = 150;
            // smoothScrollTo keeps the target inside the scroll range.
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
    }
}
