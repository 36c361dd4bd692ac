/*
 * Wraps an inflated layout in a focusable PopupWindow sized to its content and hands out the first
 * ListView in that layout, so callers can fill it before showing the popup. The ListView is
 * searched once, at construction.
 */
package com.xz.rrx.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Drop-down menu: a popup holding the given layout, whose ListView the caller fills. A tap
 * outside closes it.
 */
public class MenuPopwindow extends PopupWindow {

    private ListView mListView;

    public MenuPopwindow(int layoutId, Context context) {
        // Inflated with no parent, so the root's layout_width and layout_height are not applied;
        // the popup sizes itself to wrap its content.
        super(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mListView = findListView(getContentView());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Depth-first search in child order: the view itself if it is a ListView, else the first one
     * found among its children; null if the layout holds none, and getListView then returns null.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first ListView in the layout. */
    public ListView getListView() {
        return mListView;
    }
}
