/*
 * Binds each LeaveMessageBean to a list_item_leave_message row of a RecyclerView through the BGA
 * adapter's fillData callback. Each row shows the message text, sender name, organisation, time
 * and avatar. Rows are recycled, so the organisation, time and avatar are written on both
 * branches; a row therefore never keeps text or an image from the item it showed before.
 */
package com.xz.rrx.activity.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.LeaveMessageBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.Utils;

//留言
public class LeaveMessageAdapter extends BGARecyclerViewAdapter<LeaveMessageBean> {


    public LeaveMessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_leave_message);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, LeaveMessageBean model) {
        viewHolderHelper
                .setText(R.id.text_leave_message, Utils.s(model.getContent()))
                .setText(R.id.text_name, Utils.s(model.getSender().getName()))
        ;

        // An organisation name such as X shows as "(X)"; when it is empty, text_company is
        // cleared.
        if (!TextUtils.isEmpty(model.getSender().getOrg_name())) {
            viewHolderHelper.setText(R.id.text_company, "(" + Utils.s(model.getSender().getOrg_name()) + ")");
        } else {
            viewHolderHelper.setText(R.id.text_company, "");
        }

        // An empty or null creation time clears text_time instead of leaving the time of the row's
        // previous item.
        if (!TextUtils.isEmpty(model.getCreated_at())) {
            viewHolderHelper.setText(R.id.text_time, model.getCreated_at());
        } else {
            viewHolderHelper.setText(R.id.text_time, "");
        }

        // The avatar is loaded through UploadUtils.set36Image only when there is a sender with a
        // non-empty avatar path. Otherwise the default image is set, so a recycled view does not
        // keep another sender's picture.
        if (model.getSender() != null && !TextUtils.isEmpty(model.getSender().getAvatar())) {
            ImageView img = viewHolderHelper.getView(R.id.img_nick);
            UploadUtils.getInstance().set36Image(mContext, model.getSender().getAvatar(), img);
        } else {
            ImageView img = viewHolderHelper.getView(R.id.img_nick);
            img.setImageResource(R.mipmap.img_default);
        }


    }

}
