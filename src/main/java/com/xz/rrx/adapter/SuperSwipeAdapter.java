/*
 * Swipe-list counterpart of SuperAdapter. Rows are inflated in generateView and filled in
 * fillValues, which wraps the row in a cached ViewHolder and calls the subclass's convert with the
 * item, position and row count.
 */
package com.xz.rrx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.xz.rrx.R;

import java.util.List;

/**
 * Like SuperAdapter, for rows whose layout holds a SwipeLayout with the id swipe_layout.
 */
public abstract class SuperSwipeAdapter<T> extends BaseSwipeAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public SuperSwipeAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    /**
     * @param index the number of rows
     */
    public abstract void convert(ViewHolder helper, T item, int position, int index);

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same SwipeLayout id is used for every position, so every row layout must contain it.
        return R.id.swipe_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
    }

    @Override
    public void fillValues(int position, View convertView) {
        // The row already exists from generateView, so ViewHolder.get does not inflate and the
        // null parent is not used. The holder is cached in the row's tag under mLayoutId.
        convert(ViewHolder.get(mContext, convertView, null, mLayoutId), getItem(position), position, getCount());
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
