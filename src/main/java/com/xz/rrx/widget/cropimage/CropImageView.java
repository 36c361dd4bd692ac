/*
 * Keeps a picture under a crop frame of fixed pixel size centred in the view, through one Matrix
 * from picture pixels to view pixels that drawing, gestures and export all share. setDrawable and
 * onSizeChanged clear mMatrixReady, and the next onDraw or getCropImage rebuilds the matrix before
 * using it. Each drag or pinch posts onto the matrix, then keepFrameCovered pulls the picture back
 * over the frame.
 */
package com.xz.rrx.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picture under a fixed crop frame in the middle of the view. One finger moves the
 * picture, two fingers zoom it; it always covers the frame. getCropImage saves what is inside
 * the frame as a JPEG.
 */
public class CropImageView extends View {

    private Drawable mDrawable;
    private int mCropWidth, mCropHeight;
    private final Matrix mMatrix = new Matrix();
    /**
     * False means initMatrix must rebuild the matrix for the current picture and view size before
     * it is used.
     */
    private boolean mMatrixReady;
    private float mLastX, mLastY;
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint();
    private final ScaleGestureDetector mScaleDetector;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Caps shrinking at minScale: with minScale 0.5, current scale 0.6 and a gesture
                // factor of 0.8, the floor is 0.5 / 0.6 ≈ 0.83, so the factor becomes 0.83 and the
                // scale lands on 0.5.
                float factor = Math.max(detector.getScaleFactor(), minScale() / currentScale());
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * Sets the picture and the crop frame size in px.
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        mDrawable = drawable;
        mCropWidth = cropWidth;
        mCropHeight = cropHeight;
        // Bounds at the intrinsic size make the matrix map from picture pixels; keepFrameCovered
        // reads these bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrixReady = false;
        invalidate();
    }

    /**
     * Writes the part of the picture inside the frame to the given path as a JPEG.
     */
    public void getCropImage(String path) throws IOException {
        if (!mMatrixReady) {
            initMatrix();
        }
        Bitmap out = Bitmap.createBitmap(mCropWidth, mCropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Rect frame = frame();
        // Shifting by the frame's top-left corner puts that corner at the bitmap origin, and the
        // same matrix then places the picture just as on screen.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        FileOutputStream fos = new FileOutputStream(path);
        try {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } finally {
            fos.close();
            out.recycle();
        }
    }

    private Rect frame() {
        int left = (getWidth() - mCropWidth) / 2;
        int top = (getHeight() - mCropHeight) / 2;
        return new Rect(left, top, left + mCropWidth, top + mCropHeight);
    }

    private float minScale() {
        // The larger ratio makes both sides cover the frame: a 1200x1200 picture under a 600x400
        // frame gives max(0.5, 0.33) = 0.5.
        return Math.max((float) mCropWidth / mDrawable.getIntrinsicWidth(),
                (float) mCropHeight / mDrawable.getIntrinsicHeight());
    }

    private float currentScale() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void initMatrix() {
        float dw = mDrawable.getIntrinsicWidth(), dh = mDrawable.getIntrinsicHeight();
        // Fits the whole picture in the view but not below minScale, then centres it: in a
        // 1080x1920 view with a 600x600 frame, a 2000x1000 picture fits at 0.54, is raised to 0.6,
        // becomes 1200x600 and is shifted by (-60, 660).
        float scale = Math.max(Math.min(getWidth() / dw, getHeight() / dh), minScale());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        mMatrixReady = true;
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        RectF r = new RectF(mDrawable.getBounds());
        mMatrix.mapRect(r);
        Rect f = frame();
        float dx = 0, dy = 0;
        // A gap on one side is closed by moving the picture toward it: a picture left edge at 250
        // under a frame left edge at 240 gives dx = -10.
        if (r.left > f.left) dx = f.left - r.left;
        else if (r.right < f.right) dx = f.right - r.right;
        if (r.top > f.top) dy = f.top - r.top;
        else if (r.bottom < f.bottom) dy = f.bottom - r.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The next draw rebuilds the matrix for the new size, discarding the current pan and zoom.
        mMatrixReady = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable == null || getWidth() == 0) {
            return;
        }
        if (!mMatrixReady) {
            initMatrix();
        }
        canvas.save();
        canvas.concat(mMatrix);
        mDrawable.draw(canvas);
        canvas.restore();
        Rect f = frame();
        Path mask = new Path();
        // Even-odd filling of the view rectangle plus the frame rectangle leaves the frame's
        // inside unfilled, so only its surroundings are dimmed.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(new RectF(f), Path.Direction.CW);
        canvas.drawPath(mask, mMaskPaint);
        canvas.drawRect(f, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only with one finger and no pinch running keeps a pinch from also
                // dragging the picture.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFrameCovered();
                    invalidate();
                }
                // Updated even when no pan happened, so the next one-finger move does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue from the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(keep);
                mLastY = event.getY(keep);
                break;
        }
        return true;
    }
}
