/*
 * Binds each Contact to a row of list_item_un_register_contact, showing its name and Utils.s of
 * its phones, and passes taps on the row's text_btn to the listener given through setClick.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.bean.Contact;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

public class UnRegisterContactAdapter extends BGARecyclerViewAdapter<Contact> {


    /**
     * Read only when a button is tapped, not when the row is bound, so a listener set or replaced
     * after binding still gets later taps; it has to be set before the first tap because it is
     * used without a null check.
     */
    private AdapterClickListener<Contact> mClick;

    public UnRegisterContactAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_un_register_contact);
    }


    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Contact model) {
        viewHolderHelper.setText(R.id.text_name, model.getName())
                .setText(R.id.text_phone, Utils.s(model.getPhones()));
        viewHolderHelper.getView(R.id.text_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }


    public void setClick(AdapterClickListener<Contact> mClick) {
        this.mClick = mClick;
    }

}
