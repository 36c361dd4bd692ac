/*
 * Builds one equal-width cell per item view and opens the popup view at the same list position in
 * a full-width PopupWindow dropped below the bar. mCurrent holds the open cell's index, or -1;
 * cell clicks toggle it, and the window's dismiss listener, which runs however the popup closes,
 * resets it and the cell's arrow. The popup content sits in a dimmed frame that closes the window
 * when tapped.
 */
package com.xz.rrx.widget.filterbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xz.rrx.widget.filterbar.model.INavBarItemView;
import com.xz.rrx.widget.filterbar.model.INavBarPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter bar: a row of equally wide title cells. A tap on a cell opens its popup view below the
 * bar over a dimmed screen (a tap on the dim area or on the cell again closes it).
 */
public class MDNavBarView extends LinearLayout {

    private List<INavBarItemView> mItems = new ArrayList<>();
    private List<INavBarPopupView> mPopups = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private FrameLayout mPopupRoot;
    /**
     * Index of the open cell, -1 when none.
     */
    private int mCurrent = -1;

    public MDNavBarView(Context context) {
        this(context, null);
    }

    public MDNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mPopupRoot = new FrameLayout(context);
        mPopupRoot.setBackgroundColor(0x66000000);
        mPopupRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mPopupWindow = new PopupWindow(mPopupRoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Focusable and outside-touchable with a background set, so taps outside the window and
        // the back key dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCurrent >= 0 && mCurrent < mItems.size()) {
                    mItems.get(mCurrent).setOpen(false);
                }
                mCurrent = -1;
            }
        });
    }

    public void setNavBarItemView(List<INavBarItemView> items) {
        removeAllViews();
        mItems = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            // Each item must be a View to be added.
            View v = (View) items.get(i);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCurrent == index) {
                        hide();
                    } else {
                        show(index);
                    }
                }
            });
            // Width 0 with weight 1 makes all cells equally wide.
            addView(v, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The popup at position i belongs to the cell at position i; its tag is set to i.
     */
    public void setNavBarPopupOperateView(List<INavBarPopupView> popups) {
        mPopups = popups;
        for (int i = 0; i < popups.size(); i++) {
            ((View) popups.get(i)).setTag(i);
        }
    }

    private void show(int index) {
        // A cell without a popup opens nothing.
        if (index >= mPopups.size()) {
            return;
        }
        // Closing first runs the dismiss listener, which resets the previous cell and sets
        // mCurrent to -1, so mCurrent is assigned only afterwards.
        hide();
        mCurrent = index;
        mItems.get(index).setOpen(true);
        INavBarPopupView popup = mPopups.get(index);
        View view = (View) popup;
        mPopupRoot.removeAllViews();
        // The popup reports its height in dp; 300 becomes 900px at density 3.
        int height = (int) (popup.getNavBarPopupViewHeight() * getResources().getDisplayMetrics().density);
        // Clickable content absorbs its own taps, so only the dim area closes the popup.
        view.setClickable(true);
        mPopupRoot.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        int[] loc = new int[2];
        getLocationInWindow(loc);
        // The window covers the larger of the popup and the space below the bar: a root 1920px
        // tall with the bar at y 300 and 120px high gives 1500px to dim.
        mPopupWindow.setHeight(Math.max(height, getRootView().getHeight() - loc[1] - getHeight()));
        mPopupWindow.showAsDropDown(this);
    }

    /** Closes the open popup, if any. */
    public void hide() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void isShowNavBarItemIcon(boolean show, int index) {
        // Changes the arrow only; no popup is opened or closed.
        mItems.get(index).setOpen(show);
    }

    public void setNavBarItemTitle(String title, int index) {
        mItems.get(index).setTitle(title);
    }

    public void hideNavbarView() {
        hide();
        setVisibility(GONE);
    }

    public void showNavbarView() {
        setVisibility(VISIBLE);
    }
}
