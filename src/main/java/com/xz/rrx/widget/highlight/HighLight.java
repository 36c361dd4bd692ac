package com.xz.rrx.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide overlay: dims the activity except the highlighted views and shows a tip layout for each,
 * placed by its OnPosCallback. A tap anywhere removes the overlay and calls the click callback.
 */
public class HighLight {

    private final Activity mActivity;
    private final List<Item> mItems = new ArrayList<>();
    private OnClickCallback mClickCallback;

    public HighLight(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param viewId       the view to highlight
     * @param decorLayoutId the tip shown next to it
     * @param callback     fills the tip's MarginInfo from the view's position
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback callback) {
        Item item = new Item();
        item.viewId = viewId;
        item.layoutId = decorLayoutId;
        item.callback = callback;
        mItems.add(item);
        return this;
    }

    public HighLight setClickCallback(OnClickCallback callback) {
        mClickCallback = callback;
        return this;
    }

    public void show() {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        final Overlay overlay = new Overlay(mActivity);
        for (Item item : mItems) {
            item.tip = LayoutInflater.from(mActivity).inflate(item.layoutId, overlay, false);
            overlay.addView(item.tip);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(overlay);
                if (mClickCallback != null) {
                    mClickCallback.onClick();
                }
            }
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class Item {
        int viewId, layoutId;
        OnPosCallback callback;
        View tip;
        RectF rect = new RectF();
    }

    private class Overlay extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            setWillNotDraw(false);
            mPaint.setColor(0xaa000000);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int[] own = new int[2];
            getLocationInWindow(own);
            for (Item item : mItems) {
                View target = mActivity.findViewById(item.viewId);
                if (target == null) {
                    item.tip.layout(0, 0, 0, 0);
                    continue;
                }
                int[] loc = new int[2];
                target.getLocationInWindow(loc);
                item.rect.set(loc[0] - own[0], loc[1] - own[1], loc[0] - own[0] + target.getWidth(),
                        loc[1] - own[1] + target.getHeight());
                MarginInfo info = new MarginInfo();
                item.callback.getPos(getWidth() - item.rect.right, getHeight() - item.rect.bottom, item.rect, info);
                int w = item.tip.getMeasuredWidth(), h = item.tip.getMeasuredHeight();
                int left = info.rightMargin >= 0 ? (int) (getWidth() - info.rightMargin - w) : (int) Math.max(0, info.leftMargin);
                int top = info.topMargin >= 0 ? (int) info.topMargin
                        : info.bottomMargin >= 0 ? (int) (getHeight() - info.bottomMargin - h) : 0;
                item.tip.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (Item item : mItems) {
                path.addRect(item.rect, Path.Direction.CW);
            }
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * Where a tip goes, in px from the overlay's edges. A negative value means unset: the tip is
     * placed by rightMargin if set, else leftMargin; by topMargin if set, else bottomMargin.
     */
    public static class MarginInfo {
        public float leftMargin = -1;
        public float topMargin = -1;
        public float rightMargin = -1;
        public float bottomMargin = -1;
    }

    public interface OnPosCallback {
        /**
         * @param rightMargin  distance from the view's right edge to the overlay's right edge
         * @param bottomMargin distance from the view's bottom edge to the overlay's bottom edge
         * @param rectF        the view's bounds in the overlay
         * @param marginInfo   to fill in
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }
}
