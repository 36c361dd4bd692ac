package com.xz.rrx.widget.exgridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of the views added to it (pictures), as tall as all its rows, for use inside a scrolling
 * parent. Callers add children with addView; android:numColumns (default 4), horizontalSpacing and
 * verticalSpacing set the layout; the cells are square.
 */
public class ExGridView extends ViewGroup {
    private int mColumns = 4;
    private int mHorizontalSpacing, mVerticalSpacing;

    public ExGridView(Context context) {
        this(context, null);
    }

    public ExGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.horizontalSpacing,
                android.R.attr.verticalSpacing, android.R.attr.numColumns});
        mHorizontalSpacing = a.getDimensionPixelSize(0, 0);
        mVerticalSpacing = a.getDimensionPixelSize(1, 0);
        mColumns = Math.max(1, a.getInt(2, mColumns));
        a.recycle();
    }

    private int cellSize(int width) {
        int inner = width - getPaddingLeft() - getPaddingRight() - mHorizontalSpacing * (mColumns - 1);
        return Math.max(0, inner / mColumns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(spec, spec);
                shown++;
            }
        }
        int rows = (shown + mColumns - 1) / mColumns;
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * mVerticalSpacing;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + (index % mColumns) * (cell + mHorizontalSpacing);
            int top = getPaddingTop() + (index / mColumns) * (cell + mVerticalSpacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }
}
