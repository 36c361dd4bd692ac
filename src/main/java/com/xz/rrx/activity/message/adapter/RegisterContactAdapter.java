/*
 * Shows contacts with name, phone and a radio image that reflects the model's checked flag.
 * Tapping a row flips that flag and reports the new state to the CheckListener from setCheck.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.listener.CheckListener;

public class RegisterContactAdapter extends BGARecyclerViewAdapter<FriendBean> {

    private CheckListener<FriendBean> mCheck;

    public RegisterContactAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_register_contact);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final FriendBean model) {
        ImageView img_radio = viewHolderHelper.getView(R.id.img_radio);
        LinearLayout lin_contact = viewHolderHelper.getView(R.id.lin_contact);
        viewHolderHelper.setText(R.id.text_name,model.getName())
                .setText(R.id.text_phone,model.getPhone());

        if (model.isChecked()){
            img_radio.setImageResource(R.mipmap.login_check_pass);
        }else {
            img_radio.setImageResource(R.mipmap.login_check_normal);
        }
        // The listener is told the new state before the flag is written, so during onChecked the
        // model still holds the old value. For example, tapping an unchecked row calls
        // onChecked(model, true) while isChecked() still returns false. The radio image is redrawn
        // only when fillData runs again for this row.
        lin_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isChecked()){
                    mCheck.onChecked(model,false);
                    model.setChecked(false);
                }else {
                    mCheck.onChecked(model,true);
                    model.setChecked(true);
                }
            }
        });
    }

    public void setCheck(CheckListener<FriendBean> mCheck) {
        this.mCheck = mCheck;
    }
}
