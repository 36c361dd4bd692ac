/*
 * Binds TaskListDetailBean items to list_item_text rows as a name and a value. The value is given
 * a unit suffix or blanked according to the bean's fields. A tap on a row calls the item-click
 * listener with the bean and its position.
 */
package com.xz.rrx.activity.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.TaskListDetailBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.Utils;

public class TaskListDetailAdapter extends BGARecyclerViewAdapter<TaskListDetailBean> {
    private AdapterClickListener<TaskListDetailBean> mClick;
    private AdapterItemClickListener<TaskListDetailBean> mItemClick;

    public TaskListDetailAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_text);

    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final TaskListDetailBean model) {
        viewHolderHelper
                .setText(R.id.text_name, Utils.s(model.getName()))
        ;
        // Cleared first, so a bean with an empty value leaves the row blank instead of showing the
        // previous bean's value.
        viewHolderHelper.setText(R.id.text_value, "");
        // Checks run in order. A quantity unit wins over a currency unit, so value 12 with
        // quantity unit kg shows "12(kg)". With no unit, types "5", "6", "7" and "8" show nothing,
        // and any other type shows the value through Utils.s with a single space as its second
        // argument. getType() must not be null when both units are empty.
        if (!TextUtils.isEmpty(model.getValue())) {
            if (!TextUtils.isEmpty(model.getQuantity_unit())) {
                viewHolderHelper.setText(R.id.text_value, Utils.s(model.getValue(), "") + "(" + model.getQuantity_unit() + ")");
            } else if (!TextUtils.isEmpty(model.getCurrency_unit())) {
                viewHolderHelper.setText(R.id.text_value, Utils.s(model.getValue(), "") + "(" + model.getCurrency_unit() + ")");
            } else if (model.getType().equals("5") || model.getType().equals("6") || model.getType().equals("7") || model.getType().equals("8")) {
                viewHolderHelper.setText(R.id.text_value, "");
            } else {
                viewHolderHelper.setText(R.id.text_value, Utils.s(model.getValue(), " "));
            }
        }

        LinearLayout lin = viewHolderHelper.getView(R.id.lin_text);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean and the position captured when this row was bound; mItemClick
                // must be set before any tap.
                mItemClick.onClick(model,position);
            }
        });

    }

    public void setClick(AdapterClickListener<TaskListDetailBean> mClick) {
        this.mClick = mClick;

    }

    public void setItemClick(AdapterItemClickListener<TaskListDetailBean> mItemClick) {
        this.mItemClick = mItemClick;

    }
}
