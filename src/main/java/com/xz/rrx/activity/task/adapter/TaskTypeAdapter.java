/*
 * Shows TaskTypeBean items as list_item_radio rows with a name and an image used as a check mark.
 * Each item can be toggled on its own. On each bind the image reflects the bean's checked flag. A
 * tap on the row flips the flag, swaps the image and reports the new state through the listener
 * set by setCheck.
 */
package com.xz.rrx.activity.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.TaskTypeBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.Utils;

//任务类型
public class TaskTypeAdapter extends BGARecyclerViewAdapter<TaskTypeBean> {
    private CheckListener<TaskTypeBean> mCheck;


    public TaskTypeAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_radio);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final TaskTypeBean model) {
        viewHolderHelper
                .setText(R.id.text_radio, Utils.s(model.getName()))
        ;

        ImageView checkBox = viewHolderHelper.getView(R.id.img_radio);
        if (model.isChecked()) {
            checkBox.setImageResource(R.mipmap.login_check_pass);
        } else {
            checkBox.setImageResource(R.mipmap.login_check_normal);
        }
        LinearLayout lin = viewHolderHelper.getView(R.id.lin_radio);
        // The row's ImageView is stored as the layout's tag so the click handler can get it from
        // the clicked view.
        lin.setTag(checkBox);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView check = (ImageView) v.getTag();
                // Each tap toggles the bean, so a checked bean becomes unchecked and an unchecked
                // one becomes checked. The listener runs before setChecked and still sees the old
                // state. No other item is touched, so several items can be checked at once.
                if (model.isChecked()) {
                    check.setImageResource(R.mipmap.login_check_normal);
                    mCheck.onChecked(model, false);
                    model.setChecked(false);

                } else {
                    check.setImageResource(R.mipmap.login_check_pass);
                    mCheck.onChecked(model, true);
                    model.setChecked(true);
                }
            }
        });

    }


    public void setCheck(CheckListener<TaskTypeBean> mCheck) {
        this.mCheck = mCheck;

    }


}
