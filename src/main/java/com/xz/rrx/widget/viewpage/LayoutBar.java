/*
 * Inflates a layout once and serves it as the slide view of a ScrollBar with a fixed gravity; the
 * indicator measures and draws that view itself.
 */
package com.xz.rrx.widget.viewpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A ScrollBar drawn from a layout; the bar's height is the layout root's layout_height.
 */
public class LayoutBar implements ScrollBar {

    private final View mView;
    private final Gravity mGravity;

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        // Inflating against a throwaway FrameLayout without attaching keeps the root's
        // layout_height as LayoutParams, which getHeight reads.
        mView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        mGravity = gravity;
    }

    @Override
    public View getSlideView() {
        return mView;
    }

    @Override
    public int getHeight() {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // Only an explicit positive height is used; MATCH_PARENT, WRAP_CONTENT or 0 fall back to
        // measuring the view with no limits.
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return mView.getMeasuredHeight();
    }

    @Override
    public Gravity getGravity() {
        return mGravity;
    }
}
