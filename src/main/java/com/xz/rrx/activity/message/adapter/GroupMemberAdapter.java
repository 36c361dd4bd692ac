/*
 * Shows group members taken from RongCloud UserInfo objects, each with a name and avatar. A tap on
 * a row is passed to the listener from setClick.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;

import io.rong.imlib.model.UserInfo;

public class GroupMemberAdapter extends BGARecyclerViewAdapter<UserInfo> {


    private AdapterClickListener<UserInfo> mClick;

    public GroupMemberAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_group_member);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserInfo model) {

        viewHolderHelper.setText(R.id.text_name,model.getName());
        ImageView img = viewHolderHelper.getView(R.id.img_member);
        if (!TextUtils.isEmpty(model.getPortraitUri().getPath())){
            UploadUtils.getInstance().set48Image(mContext,model.getPortraitUri().getPath(),img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }
        // The listener is attached on every bind, so a recycled row reports the UserInfo it shows
        // now. mClick must be set before a tap because it is called without a null check.
        viewHolderHelper.getView(R.id.lin_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<UserInfo> mClick) {
        this.mClick = mClick;
    }
}
