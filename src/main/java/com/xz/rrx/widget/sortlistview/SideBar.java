/*
 * Draws 27 index letters stacked in equal cells over the view's height and maps the finger's Y
 * position to one of them. While a finger is down the bar gets a translucent background, the
 * chosen letter is drawn bold and blue, and the listener and the popup TextView hear of each
 * change; lifting or cancelling clears the choice and hides the TextView.
 */
package com.xz.rrx.widget.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xz.rrx.R;

/**
 * Vertical bar of the letters A-Z and "#". Touching or sliding over it reports the letter under
 * the finger and shows it in the given TextView until the finger is lifted.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * Index into LETTERS of the highlighted letter; -1 while no finger is down.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        // Text fills 80% of the smaller of a cell's height and the bar's width: a 540 px tall bar
        // has 20 px cells, giving 16 px text when the bar is at least 20 px wide.
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? getResources().getColor(R.color.blue) : Color.parseColor("#666666"));
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps Y to a cell: with a 270 px height, Y 125 gives 125/270*27 = 12.5, truncated to 12,
        // which is "M". Y slightly above the top truncates to 0; Y at or below the bottom gives 27
        // or more and is ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // Only a change of letter is reported, so moving within one cell does not repeat
                // the callback.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture so the later MOVE and UP events arrive here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
