/*
 * Binds TaskListBean items to list_item_list rows in one of two modes fixed at construction. With
 * isApply true, each row's checkbox is labelled with the name and its checked state mirrors the
 * bean. With isApply false, the checkbox is hidden and the name goes into text_name. In both modes
 * a tap on the row layout goes to the listener set by setClick, and check changes go to the
 * listener set by setCheck.
 */
package com.xz.rrx.activity.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.TaskListBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.Utils;

public class TaskListAdapter extends BGARecyclerViewAdapter<TaskListBean> {
    /**
     * Set once in the constructor; chooses between checkbox mode and plain-text mode for every
     * row.
     */
    private boolean isApply;
    private CheckListener<TaskListBean> mCheck;
    private AdapterClickListener<TaskListBean> mClick;

    public void setCheck(CheckListener<TaskListBean> mCheck) {
        this.mCheck = mCheck;
    }

    public void setClick(AdapterClickListener<TaskListBean> mClick) {
        this.mClick = mClick;
    }

    public TaskListAdapter(RecyclerView recyclerView, boolean isApply) {
        super(recyclerView, R.layout.list_item_list);
        this.isApply = isApply;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final TaskListBean model) {

        CheckBox checkBox = viewHolderHelper.getView(R.id.checkbox_task);
        if (isApply) {
            checkBox.setText(Utils.s(model.getName()));
            // The previous listener is removed before setChecked. Otherwise, restoring this bean's
            // state on a recycled row would fire the listener that captured the previous bean.
            checkBox.setOnCheckedChangeListener(null);
            if (model.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Acts only on a change of the model's state (a rebind that sets the box to
                    // the model's own state reports nothing).
                    if (model.isChecked() != isChecked) {
                        mCheck.onChecked(model, isChecked);
                        // The listener is called before the bean is updated, so during onChecked
                        // the bean still holds its old state.
                        model.setChecked(isChecked);
                    }
                }
            });
        } else {
            // Once hidden, the checkbox is never shown again, which is consistent only because
            // isApply is the same for every row.
            checkBox.setVisibility(View.GONE);
            viewHolderHelper.getView(R.id.text_name).setVisibility(View.VISIBLE);
            viewHolderHelper.setText(R.id.text_name,Utils.s(model.getName()));
        }
        LinearLayout lin = viewHolderHelper.getView(R.id.lin_list);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped whenever Utils.isFastClick() returns true.
                if (!Utils.isFastClick())
                    mClick.onClick(model);
            }
        });

    }

}
