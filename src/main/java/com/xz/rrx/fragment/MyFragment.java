/*
 * Shows the signed-in user's avatar, name and phone on the profile tab and sends taps on its rows
 * to the profile, customer list, team, friend and settings screens. The current account id and
 * role are read from PreferenceUtils. The account id keys a local UserBean lookup that refreshes
 * the header in onStart. The role decides whether the customer row is shown.
 */
package com.xz.rrx.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.custom.CustomListActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.setting.SettingActivity;
import com.xz.rrx.activity.team.TeamListActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.activity.user.bean.UserBean_Table;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.PreferenceUtils;
import com.xz.rrx.utils.Utils;

public class MyFragment extends BaseFragment {
    private TextView text_name,text_phone;
    private ImageView img_nick;
    private int cur_role;
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView() {
        img_nick= (ImageView) get(R.id.img_nick);
        text_name= (TextView) get(R.id.text_nick_name);
        text_phone= (TextView) get(R.id.text_phone);
        // Each listed row sends its taps to onClick below.
        setOnClickListener(this,R.id.lin_user,R.id.lin_crm,R.id.lin_my_group,R.id.lin_my_friend,R.id.lin_setting);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only role 2 makes the customer row visible; any other value leaves it as the layout
        // declares it.
        cur_role = PreferenceUtils.getInstance(getActivity()).getIntParam("cur_role");
        if(cur_role==2){
            get(R.id.lin_crm).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the header shows changes made in screens opened from here once
        // the user comes back.
        setUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Taps for which Utils.isFastClick returns true are dropped.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.lin_user:
                    // The profile screen opens for the current account, in detail mode.
                    String cur_account = PreferenceUtils.getInstance(getActivity()).getStringParam("cur_account_id");
                    mIntent.putExtra("account_id", cur_account);
                    mIntent.putExtra("is_detail", true);
                    starActivity(UserInfoActivity.class);
                    break;
                case R.id.lin_crm:
                    mIntent.putExtra("is_detail", true);
                    starActivity(CustomListActivity.class);
                    break;
                case R.id.lin_my_group:
                    starActivity(TeamListActivity.class);
                    break;
                case R.id.lin_my_friend:
                    starActivity(FriendsActivity.class);
                    break;
                case R.id.lin_setting:
                    starActivity(SettingActivity.class);
                    break;
            }
        }
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        String cur_user = PreferenceUtils.getInstance(getActivity()).getStringParam("cur_account_id");
        // Looks up the local user row for the stored account id; when no row exists, the header
        // views keep their current contents.
        UserBean userBean = SQLite.select().from(UserBean.class).where(UserBean_Table.account_id.eq(cur_user)).querySingle();
        if (userBean != null) {
            UploadUtils.getInstance().set48Image(getActivity(), userBean.getAvatar(), img_nick);
            text_name.setText(Utils.s(userBean.getName()));
            text_phone.setText(Utils.s(userBean.getPhone()));
        }
    }
}
