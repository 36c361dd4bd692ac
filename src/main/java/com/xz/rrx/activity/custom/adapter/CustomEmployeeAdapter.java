/*
 * Lists a customer's employees with name and phone, and forwards a tap on a row's task-list link
 * to a single callback with that employee's bean. setClick must be called before any link is
 * tapped.
 */
package com.xz.rrx.activity.custom.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.listener.AdapterClickListener;

public class CustomEmployeeAdapter extends BGARecyclerViewAdapter<UserBean> {
    //查看任务
    private AdapterClickListener<UserBean> mClick;

    public CustomEmployeeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_custom_employee);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserBean model) {
        viewHolderHelper
                .setText(R.id.text_name, model.getName())
                .setText(R.id.text_phone, model.getPhone());
        // Each bind sets a fresh listener, so a recycled row reports the employee it now shows.
        viewHolderHelper.getView(R.id.text_task_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });

    }

    public void setClick(AdapterClickListener<UserBean> mClick) {
        this.mClick = mClick;
    }
}
