/*
 * Binds UserBean rows that show the name and phone with the task-list label hidden, and passes the
 * tapped row's user to the listener given through setClick.
 */
package com.xz.rrx.activity.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.listener.AdapterClickListener;

public class ChooseEmployeeAdapter extends BGARecyclerViewAdapter<UserBean> {

    private AdapterClickListener<UserBean> mClick;

    public ChooseEmployeeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_custom_employee);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserBean model) {
        viewHolderHelper.setText(R.id.text_name, model.getName())
                .setText(R.id.text_phone, model.getPhone());
        viewHolderHelper.getView(R.id.text_task_list).setVisibility(View.GONE);

        // A tap anywhere on lin_custom reports this row's model; setClick must be called before
        // any tap, since mClick is used without a null check.
        viewHolderHelper.getView(R.id.lin_custom).setOnClickListener(new View.OnClickListener() {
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
