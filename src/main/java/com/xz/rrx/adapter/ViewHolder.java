package com.xz.rrx.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list row's views, found once and kept with the row.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    /**
     * The holder of a row, inflating layoutId when there is no row to reuse. It is kept as the
     * row's tag under layoutId, so the row's plain tag stays free for the caller.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(layoutId);
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(layoutId, holder);
        }
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }
}
