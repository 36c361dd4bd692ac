/*
 * Binds FriendBean rows into list_item_friend for the team-invite list. Each row shows a name, an
 * avatar, an optional organization line and an invite button. The button's text, color and enabled
 * state come from the row's team status. The title and delete views of the shared layout are
 * hidden on every row. Two callbacks set from outside receive the row's model: one for the invite
 * button and one for the whole row. Both must be set before any row is tapped.
 */
package com.xz.rrx.activity.team.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;

public class AddTeamAdapter extends BGARecyclerViewAdapter<FriendBean> {

    /**
     * Receives the row's model when its invite button is tapped; set through setClick.
     */
    private AdapterClickListener<FriendBean> mClick;
    /**
     * Receives the row's model when the row body (lin_friend) is tapped; set through setLinClick.
     */
    private AdapterClickListener<FriendBean> mLinClick;

    public AddTeamAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_friend);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final FriendBean model) {
        viewHolderHelper.setText(R.id.text_name, model.getName());
        ImageView img = viewHolderHelper.getView(R.id.img_friend);
        // A null or empty avatar falls back to the bundled default image; otherwise the image is
        // loaded through UploadUtils.
        if (!TextUtils.isEmpty(model.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext, model.getAvatar(), img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }

        // The company line is shown only when an organization name exists. Otherwise it is set to
        // GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(model.getOrg_name())) {
            viewHolderHelper.getView(R.id.text_company).setVisibility(View.VISIBLE);
            viewHolderHelper.setText(R.id.text_company, model.getOrg_name());
        } else {
            viewHolderHelper.getView(R.id.text_company).setVisibility(View.GONE);
        }
        // The section title and delete control in this layout are not used for invite rows.
        viewHolderHelper.getView(R.id.text_title).setVisibility(View.GONE);
        viewHolderHelper.getView(R.id.text_delete).setVisibility(View.GONE);
        TextView text_invite = viewHolderHelper.getView(R.id.text_invite);
        setInviteState(model.getTeam_status(), text_invite);

        // Listeners are reattached on every bind, so the captured model always matches the data
        // currently shown in the row.
        text_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });

        LinearLayout lin = viewHolderHelper.getView(R.id.lin_friend);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<FriendBean> Click) {
        this.mClick = Click;
    }

    public void setLinClick(AdapterClickListener<FriendBean> Click) {
        this.mLinClick = Click;
    }


    /**
     * 设置添加状态
     */
    private void setInviteState(int state, TextView text_invite) {
        // Maps team_status to the button: 0 and 2 hide it; 1 and any unlisted value show an
        // enabled blue invite button; 3 shows a disabled gray invited button. For example, status
        // 3 disables the view, so taps on it no longer reach mClick.
        switch (state) {
            case 0:
                text_invite.setVisibility(View.GONE);
                break;
            case 1: //可邀请

                text_invite.setText(mContext.getString(R.string.group_invite));
                text_invite.setBackgroundResource(R.drawable.bg_btn_round_blue_select);
                text_invite.setTextColor(mContext.getResources().getColor(R.color.blue));
                text_invite.setEnabled(true);
                text_invite.setVisibility(View.VISIBLE);
                break;
            case 2:
                text_invite.setVisibility(View.GONE);
                break;

            case 3:  //已邀请
                text_invite.setText(mContext.getString(R.string.invite_ed));
                text_invite.setBackgroundResource(R.drawable.bg_btn_round_gray_select);
                text_invite.setTextColor(mContext.getResources().getColor(R.color.text_color_D5));
                // Disabled so a friend who has already been invited cannot be invited again from
                // this row.
                text_invite.setEnabled(false);
                text_invite.setVisibility(View.VISIBLE);
                break;
            // Statuses other than 0 to 3 get exactly the same look as status 1.
            default:
                text_invite.setText(mContext.getString(R.string.group_invite));
                text_invite.setBackgroundResource(R.drawable.bg_btn_round_blue_select);
                text_invite.setTextColor(mContext.getResources().getColor(R.color.blue));
                text_invite.setEnabled(true);
                text_invite.setVisibility(View.VISIBLE);
                break;
        }


    }
}
