/*
 * Finds the first TextView in a tab and sets its colour by blending the unselected and selected
 * colours channel by channel with the given percent; tabs without a TextView are left alone.
 * Colours stay black and gray until setColorId loads resources.
 */
package com.xz.rrx.widget.viewpage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Colours a tab's text (the tab itself or its first TextView) between the unselected and the
 * selected colour as the pager moves.
 */
public class OnTransitionTextListener {

    private int mSelectColor = Color.BLACK;
    private int mUnSelectColor = Color.GRAY;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        mSelectColor = context.getResources().getColor(selectColorId);
        mUnSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    /**
     * @param percent 1 for the selected tab, 0 for the others, in between while scrolling
     */
    public void onTransition(View tab, float percent) {
        TextView text = findTextView(tab);
        if (text != null) {
            text.setTextColor(blend(mUnSelectColor, mSelectColor, percent));
        }
    }

    /**
     * Depth-first in child order: the tab itself if it is a TextView, else the first one found
     * among its children; null if none.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Linear per channel, truncated: with the defaults, red goes from 0x88 (136) toward 0, so f
     * 0.5 gives 136 - 68 = 68; f 0 gives from and f 1 gives to.
     */
    private static int blend(int from, int to, float f) {
        return Color.argb(
                (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
