/*
 * Lays out picture pieces four to a row, with a fixed add cell kept as child 0 and placed after
 * every piece. Each piece gets its click and long-click listeners from the addView override, while
 * the add cell is attached through super.addView so it gets none of them. isEdit is the shared
 * mode flag: a long press turns it on, and setEdit shakes or stills every piece and swaps the add
 * cell's image. Piece indexes given to listeners are child indexes minus one.
 */
package com.xz.rrx.widget.exgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Grid of picture pieces (4 to a row) followed by an "add" cell. A long press on a piece starts
 * edit mode when shaking is on: the pieces shake, a tap on one deletes it, and the add cell shows
 * the OK image, whose tap ends edit mode. Indexes count pieces only, in the order they were added.
 */
public class PieceViewGroup extends ViewGroup {

    private static final int COLUMNS = 4;

    public boolean isEdit = false;
    private boolean mShake = true;
    private int mAddRes, mOkRes;
    private final int mGap;
    private final ImageView mAddView;
    private OnAskViewListener mOnAskViewListener;
    private OnViewDeleteListener mOnViewDeleteListener;
    private OnViewClickListener mOnViewClickListener;

    public PieceViewGroup(Context context) {
        this(context, null);
    }

    public PieceViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One 8dp gap serves both between columns and between rows.
        mGap = (int) (8 * getResources().getDisplayMetrics().density);
        mAddView = new ImageView(context);
        mAddView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mAddView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    setEdit(false);
                } else if (mOnAskViewListener != null) {
                    mOnAskViewListener.onAddView();
                }
            }
        });
        // Calling the superclass directly keeps the add cell out of this class's addView handling
        // and puts it at child 0, ahead of all pieces.
        super.addView(mAddView, -1, generateDefaultLayoutParams());
    }

    @Override
    public void addView(final View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before removal, so a delete reports the piece's index as it was; pieces
                // after it then shift down by one.
                int i = indexOfChild(child) - 1;
                if (isEdit) {
                    removeView(child);
                    if (mOnViewDeleteListener != null) {
                        mOnViewDeleteListener.onViewDelete(i);
                    }
                    // With only the add cell left there is nothing to edit, so edit mode ends.
                    if (getChildCount() == 1) {
                        setEdit(false);
                    }
                } else if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(i);
                }
            }
        });
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the press so the click listener does not also fire; with
                // shaking off the press is left unhandled.
                if (mShake && !isEdit) {
                    setEdit(true);
                    return true;
                }
                return false;
            }
        });
        // A piece added during edit mode starts shaking at once, like the others.
        if (isEdit) {
            shake(child, true);
        }
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        // Starting at 1 skips the add cell.
        for (int i = 1; i < getChildCount(); i++) {
            shake(getChildAt(i), edit);
        }
        int res = edit ? mOkRes : mAddRes;
        // A resource of 0 means none was set, so the current image stays.
        if (res != 0) {
            mAddView.setImageResource(res);
        }
    }

    private void shake(View v, boolean on) {
        if (on) {
            // Rocks between -3 and 3 degrees about the centre, 100ms per swing, reversing forever.
            RotateAnimation a = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(100);
            a.setRepeatCount(Animation.INFINITE);
            a.setRepeatMode(Animation.REVERSE);
            v.startAnimation(a);
        } else {
            v.clearAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
                count++;
            }
        }
        // The add cell counts as a cell: 5 pieces plus it make 6 cells and 2 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * mGap);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private int cellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mGap) / COLUMNS);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int n = 0;
        // Pieces first (children 1..), the add cell last.
        for (int i = 1; i <= getChildCount(); i++) {
            // The modulo maps the last pass back to child 0: with 3 children the order is 1, 2, 0.
            View child = getChildAt(i % getChildCount());
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + (n % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (n / COLUMNS) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
            n++;
        }
    }

    public View getAddView() {
        return mAddView;
    }

    public void setShake(boolean shake) {
        mShake = shake;
        // Turning shaking off also leaves edit mode.
        if (!shake && isEdit) {
            setEdit(false);
        }
    }

    public void setAddImageRes(int res) {
        mAddRes = res;
        // During edit mode the OK image stays; setEdit(false) applies this one when editing ends.
        if (!isEdit) {
            mAddView.setImageResource(res);
        }
    }

    public void setOKImageRes(int res) {
        // Used from the next time edit mode starts.
        mOkRes = res;
    }

    public void setOnAskViewListener(OnAskViewListener listener) {
        mOnAskViewListener = listener;
    }

    public void setOnViewDeleteListener(OnViewDeleteListener listener) {
        mOnViewDeleteListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public interface OnAskViewListener {
        void onAddView();
    }

    public interface OnViewDeleteListener {
        void onViewDelete(int index);
    }

    public interface OnViewClickListener {
        void onViewClick(int index);
    }
}
