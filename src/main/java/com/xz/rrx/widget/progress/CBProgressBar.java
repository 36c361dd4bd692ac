/*
 * Draws a circular progress indicator whose arc and percentage text come from the progress and max
 * fields. Setters change the fields and call postInvalidate, so they work from background threads
 * while onDraw reads the fields on the UI thread.
 */
package com.xz.rrx.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xz.rrx.R;

/**
 * Round progress bar: a grey ring, a blue arc for the progress and the percentage in the middle.
 * Progress may be updated from any thread. Rendering runs from reStartRender (which starts again
 * at 0) until stopRender.
 */
public class CBProgressBar extends View {

    private int mMax = 100;
    private int mProgress;
    private boolean mRendering;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CBProgressBar(Context context) {
        this(context, null);
    }

    public CBProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.blue));
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void updateProgress(int progress) {
        // Clamped to 0..mMax: with max 100, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public boolean isRending() {
        return mRendering;
    }

    public void reStartRender() {
        mProgress = 0;
        mRendering = true;
        postInvalidate();
    }

    public void stopRender() {
        mRendering = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke is centred on the oval, so the side is shrunk by one stroke width to keep the
        // ring inside the view: 200x150 px with an 8 px stroke gives size 142 and an oval from
        // (29,4) to (171,146).
        float size = Math.min(getWidth(), getHeight()) - stroke;
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        mRingPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawOval(oval, mRingPaint);
        mRingPaint.setColor(getResources().getColor(R.color.blue));
        // Starts at 12 o'clock and sweeps clockwise: progress 25 of 100 gives 90 degrees; Math.max
        // keeps a max of 0 from dividing by zero.
        canvas.drawArc(oval, -90, 360f * mProgress / Math.max(1, mMax), false, mRingPaint);
        mTextPaint.setTextSize(size / 4);
        // Integer division truncates: 33 of 200 gives 16%.
        String text = (mProgress * 100 / Math.max(1, mMax)) + "%";
        // Subtracting half of ascent plus descent moves the baseline so the text is centred
        // vertically on the view.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
