/*
 * Shows a single-line title and a small arrow side by side, with setOpen recolouring both and
 * turning the arrow up when open and down when closed.
 */
package com.xz.rrx.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.widget.filterbar.model.INavBarItemView;

/**
 * Filter bar cell: a title and an arrow that points up while the cell's popup is open.
 */
public class MDNavBarItemTitleView extends LinearLayout implements INavBarItemView {

    private TextView mTitle;
    private TextView mArrow;

    public MDNavBarItemTitleView(Context context) {
        this(context, null);
    }

    public MDNavBarItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp vertical padding; the arrow's left padding is a third of it, 4dp.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitle.setSingleLine(true);
        mArrow = new TextView(context);
        mArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mArrow.setPadding(pad / 3, 0, 0, 0);
        addView(mTitle);
        addView(mArrow);
        // Starts in the closed look so the arrow has text from creation.
        setOpen(false);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setBGColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setOpen(boolean open) {
        // Title and arrow share one colour, blue when open.
        int color = getResources().getColor(open ? R.color.blue : R.color.text_color_67);
        mTitle.setTextColor(color);
        mArrow.setTextColor(color);
        mArrow.setText(open ? "\u25B2" : "\u25BC");
    }
}
