/*
 * Lays out one tab per adapter position in equal-weight cells and tracks the pager by a position
 * and an offset. Each update marks the nearest tab selected, gives each tab a share from 0 to 1
 * for the transition listener, and redraws; dispatchDraw then paints the ScrollBar's view between
 * the current and next tab.
 */
package com.xz.rrx.widget.viewpage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equally wide tabs for an IndicatorViewPager. The current tab is selected
 * (View.setSelected), the ScrollBar follows the pager and the OnTransitionTextListener colours
 * the tabs' text.
 */
public class FixedIndicatorView extends LinearLayout {

    private ScrollBar mScrollBar;
    private OnTransitionTextListener mTransitionListener;
    private int mPosition;
    private float mOffset;
    private OnTabClickListener mOnTabClickListener;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransitionListener = listener;
        update();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /** Replaces the tabs with the adapter's tab views. */
    void setTabs(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View tab = adapter.getViewForTab(i, null, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onTabClick(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row's width equally between the tabs.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.gravity = android.view.Gravity.CENTER;
            addView(tab, lp);
        }
        // Position resets to the first tab; IndicatorViewPager.setAdapter then moves it to the
        // pager's current item.
        mPosition = 0;
        mOffset = 0;
        update();
    }

    /** Follows the pager: position is the page on the left, offset the part scrolled to the next. */
    void onPageScrolled(int position, float offset) {
        mPosition = position;
        mOffset = offset;
        update();
    }

    int getCurrentTab() {
        // The tab showing more than half wins: position 2 with offset 0.7 gives 3, while offset
        // 0.5 still gives 2.
        return mOffset > 0.5f ? mPosition + 1 : mPosition;
    }

    private void update() {
        int current = getCurrentTab();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == current);
            if (mTransitionListener != null) {
                // The left page gets 1 - offset and the next gets offset, so position 2 with
                // offset 0.7 gives tab 2 0.3, tab 3 0.7 and every other tab 0.
                float percent = i == mPosition ? 1 - mOffset : i == mPosition + 1 ? mOffset : 0;
                mTransitionListener.onTransition(tab, percent);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBar == null || mPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mPosition);
        View next = mPosition + 1 < getChildCount() ? getChildAt(mPosition + 1) : tab;
        // Interpolates between the current and next tab: 100 px tabs at position 1 and offset 0.25
        // give left 125; on the last tab next is the tab itself, so the bar stays put.
        float left = tab.getLeft() + (next.getLeft() - tab.getLeft()) * mOffset;
        int width = (int) (tab.getWidth() + (next.getWidth() - tab.getWidth()) * mOffset);
        int height = mScrollBar.getHeight();
        View bar = mScrollBar.getSlideView();
        // The bar view is not a child of this layout, so it is measured and laid out here on every
        // draw at the interpolated width.
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        canvas.save();
        // Drawn after the children so it sits over them, at the top or the bottom edge; save and
        // restore keep the translation from reaching later drawing.
        canvas.translate(left, mScrollBar.getGravity() == ScrollBar.Gravity.TOP ? 0 : getHeight() - height);
        bar.draw(canvas);
        canvas.restore();
    }

    interface OnTabClickListener {
        void onTabClick(int index);
    }
}
