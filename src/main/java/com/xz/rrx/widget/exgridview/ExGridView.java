/*
 * Places its visible children as equal squares, left to right in rows, and makes its own height
 * the total of those rows. onMeasure and onLayout both derive the square size from the width
 * through cell, so measured sizes and positions agree.
 */
package com.xz.rrx.widget.exgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of the views added to it (its callers add and remove thumbnails as children), as tall as
 * all its rows, for use inside a scrolling parent. Reads android:numColumns, horizontalSpacing and
 * verticalSpacing; the cells are square.
 */
public class ExGridView extends ViewGroup {
    private static final int[] ATTRS = {android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing, android.R.attr.numColumns};
    /**
     * Three columns unless numColumns says otherwise; both spacings default to 0.
     */
    private int mColumns = 3, mHSpacing, mVSpacing;

    public ExGridView(Context context) {
        this(context, null);
    }

    public ExGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mHSpacing = a.getDimensionPixelSize(0, 0);
            mVSpacing = a.getDimensionPixelSize(1, 0);
            // At least one column, so cell never divides by zero.
            mColumns = Math.max(1, a.getInt(2, mColumns));
            a.recycle();
        }
    }

    private int cell(int width) {
        // The width left after padding and gaps, split per column: 1000px, no padding, 3 columns
        // and 20px spacing give (1000 - 40) / 3 = 320.
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (mColumns - 1) * mHSpacing) / mColumns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cell(width), count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            count++;
        }
        // Rows round up: 7 visible children in 3 columns make 3 rows; with none the height is just
        // the padding.
        int rows = (count + mColumns - 1) / mColumns;
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * mVSpacing);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cell(r - l), n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Counting only visible children keeps GONE ones from leaving holes in the grid.
            int left = getPaddingLeft() + (n % mColumns) * (cell + mHSpacing);
            int top = getPaddingTop() + (n / mColumns) * (cell + mVSpacing);
            child.layout(left, top, left + cell, top + cell);
            n++;
        }
    }
}
