/*
 * Base ListView adapter. getView fetches or creates a row's ViewHolder, then passes it to the
 * subclass's convert together with the row's item, position and the total row count.
 */
package com.xz.rrx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list, one layout per row; subclasses fill a row in convert.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public SuperAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    /**
     * @param index the number of rows
     */
    public abstract void convert(ViewHolder helper, T item, int position, int index);

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        // With 3 items, convert gets index 3 for positions 0 to 2, so position == index - 1 marks
        // the last row.
        convert(holder, getItem(position), position, getCount());
        return holder.getConvertView();
    }
}
