/*
 * Binds RadioBean rows that show a name and a ticked or plain icon taken from isChecked, and turns
 * a row tap into a toggle. Each tap flips the icon at once, reports the new state to the
 * CheckListener from setCheck, then stores that state in the bean.
 */
package com.xz.rrx.activity.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.common.bean.RadioBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.Utils;

public class RadioAdapter extends BGARecyclerViewAdapter<RadioBean> {
    private CheckListener<RadioBean> mCheck;
    public RadioAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_radio);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final RadioBean model) {
        viewHolderHelper.setText(R.id.text_radio, Utils.s(model.name));
        final ImageView checkBox = viewHolderHelper.getView(R.id.img_radio);
        if(model.isChecked){
            checkBox.setImageResource(R.mipmap.login_check_pass);
        } else{
            checkBox.setImageResource(R.mipmap.login_check_normal);
        }
        LinearLayout lin = viewHolderHelper.getView(R.id.lin_radio);
        // The row's icon travels in the tag so that the click handler updates the icon view this
        // row currently shows.
        lin.setTag(checkBox);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView check = (ImageView) v.getTag();
                // A ticked row that is tapped shows the plain icon, calls onChecked(model, false)
                // and ends with isChecked false; mCheck must be set before any tap.
                if(model.isChecked){
                    check.setImageResource(R.mipmap.login_check_normal);
                    mCheck.onChecked(model,false);
                    model.isChecked = false;
                } else{
                    check.setImageResource(R.mipmap.login_check_pass);
                    mCheck.onChecked(model,true);
                    model.isChecked = true;
                }
            }
        });
    }

    public void setCheck(CheckListener<RadioBean> mCheck) {
        this.mCheck = mCheck;
    }
}
