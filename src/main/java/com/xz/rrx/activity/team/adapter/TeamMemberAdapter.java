/*
 * Binds team members (TeamBean) into list_item_group_member, showing a name, an avatar and a role
 * badge, and forwards row taps to a callback set through setClick.
 */
package com.xz.rrx.activity.team.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.team.bean.TeamBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;

public class TeamMemberAdapter extends BGARecyclerViewAdapter<TeamBean> {
    /**
     * Called with the tapped member; it must be set before any row is tapped.
     */
    private AdapterClickListener<TeamBean> mClick;

    public TeamMemberAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_group_member);
    }

    /**
     * set48Image is skipped for an empty avatar, and img_member shows the default image instead.
     */
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final TeamBean model) {
        viewHolderHelper.setText(R.id.text_name, model.getName());
        ImageView img = viewHolderHelper.getView(R.id.img_member);
        if (!TextUtils.isEmpty(model.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext, model.getAvatar(), img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }

        // The role badge shows only when team_role equals the string "1"; any other value hides
        // it. team_role must be non-null here, since equals is called on it.
        if (model.getTeam_role().equals("1")) {
            viewHolderHelper.getView(R.id.text_role).setVisibility(View.VISIBLE);
        } else {
            viewHolderHelper.getView(R.id.text_role).setVisibility(View.GONE);
        }

        // Rebound on every fill so the listener captures this row's current model rather than a
        // recycled one.
        viewHolderHelper.getView(R.id.lin_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<TeamBean> Click) {
        this.mClick = Click;
    }
}
