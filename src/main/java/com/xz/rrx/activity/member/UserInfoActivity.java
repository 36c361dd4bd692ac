/*
 * Shows one person's profile and lets the viewer act on that person: open detail pages, start a
 * chat, add or delete them as a friend, blacklist them and, when opened from a team, toggle or
 * remove the team member. onCreate reads the intent extras and the stored current account and
 * role, and sets which controls are visible. onStart then fills the header, either by fetching
 * friend info through MessageApi (for message or detail entry) or from a UserBean or TeamBean
 * passed in. Remote results come back through RxJava Action1 callbacks that update mUserBean and
 * mFriendBean, store the friend state and usually close the screen. onClick reads mUserBean and
 * ignores taps until one of these paths has set it.
 */
package com.xz.rrx.activity.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.ConversationActivity;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.product.FindProductActivity;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.setting.SetMyInfoActivity;
import com.xz.rrx.activity.task.ReviewListActivity;
import com.xz.rrx.activity.team.bean.TeamBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import rx.functions.Action1;

/**
 * 用户个人信息
 */
public class UserInfoActivity extends BaseActivity {
    private ImageView img_nick;         //头像
    private TextView text_name;         //昵称
    private TextView text_phone;        //手机号
    private LinearLayout lin_company_info;  //公司主页
    private LinearLayout lin_team_visible;  //小组成员隐私设置
    private LinearLayout lin_person;        //基本信息
    private LinearLayout lin_education;     //教育经历
    private LinearLayout lin_exp;           //工作经历
    private LinearLayout lin_review;        //评价
    private LinearLayout lin_record;        // 业务记录;
    private CheckBox check_team;  //小组成员隐私设置
    private Button btn_delete;
    private Button btn_add;
    private Button btn_add_black_list;  //拉黑
    private TextView text_message;  //发信息
    private Button btn_team_delete;  //小组成员移除

    /**
     * Read from preferences in onCreate; only the value 2 shows the team visibility row and the
     * remove-member button.
     */
    private int cur_role;
    private boolean isMessageInto = false; //消息关联到人员控制
    private boolean isDetailInto = false; //是否从详情进入;
    /**
     * Account shown on this screen; compared with the stored current account to set is_me and used
     * by the friend API calls; setUserInfo(TeamBean) replaces it with the team member's id.
     */
    private String account_id;
    /**
     * Compared with the RongIM PRIVATE type name, so the message button can just close this screen
     * when it was opened from a private chat.
     */
    private String conversation_type;
    private boolean is_search = false;//是否从搜索
    private boolean is_me = false;//是否是我
    private boolean isTeamInto = false;//是否是团队进入
    /**
     * Bean that the header and onClick read; replaced by a copy built from the TeamBean or by the
     * fetched FriendBean.
     */
    private UserBean mUserBean;
    /**
     * Set only by getUserInfo; addFriend, deleteFriend and addBlackList read it after a successful
     * fetch.
     */
    private FriendBean mFriendBean;
    private TeamBean mTeamBean;

    @Override
    protected void initView() {
        img_nick = (ImageView) get(R.id.img_nick);
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        lin_company_info = (LinearLayout) get(R.id.lin_company_info);
        lin_team_visible = (LinearLayout) get(R.id.lin_team_visible);
        lin_person = (LinearLayout) get(R.id.lin_person);
        lin_education = (LinearLayout) get(R.id.lin_education);
        lin_exp = (LinearLayout) get(R.id.lin_exp);
        lin_review = (LinearLayout) get(R.id.lin_review);
        lin_record = (LinearLayout) get(R.id.lin_record);
        check_team = (CheckBox) get(R.id.checkbox_team);
        btn_delete = (Button) get(R.id.btn_delete);
        btn_add = (Button) get(R.id.btn_add);
        text_message = (TextView) get(R.id.text_message);
        btn_team_delete = (Button) get(R.id.btn_delete_team_member);
        btn_add_black_list = (Button) get(R.id.btn_add_black_list);
        setOnClickListener(this,
                R.id.text_message,
                R.id.lin_person,
                R.id.lin_education,
                R.id.lin_exp,
                R.id.lin_review,
                R.id.lin_record,
                R.id.lin_company_info,
                R.id.btn_delete,
                R.id.btn_add,
                R.id.btn_delete_team_member,
                R.id.btn_add_black_list);
        // isChecked already holds the new state when this runs, so checking the box sends 1 and
        // clearing it sends 2.
        check_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e(check_team.isChecked() + "");
                if (check_team.isChecked()) {
                    setTeamVisible(1);
                } else {
                    setTeamVisible(2);
                }
            }
        });
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Role and current account come from stored preferences, not from the intent.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        mUserBean = (UserBean) getIntent().getSerializableExtra("user_info");
        isMessageInto = getIntent().getBooleanExtra("is_message_into", false);
        isDetailInto = getIntent().getBooleanExtra("is_detail", false);
        account_id = getIntent().getStringExtra("account_id");
        conversation_type = getIntent().getStringExtra("conversation_type");
        is_search = getIntent().getBooleanExtra("is_search", false);
        mTeamBean = (TeamBean) getIntent().getSerializableExtra("team");
        final String cur_account = mPreferenceUtils.getStringParam("cur_account_id");
        // is_me is set only when the stored account is non-empty and equals the account_id extra;
        // a missing extra gives false, because equals(null) is false.
        if (!TextUtils.isEmpty(cur_account) && cur_account.equals(account_id)) {
            is_me = true;
            // Friend actions make no sense on one's own profile, so they are hidden here, and
            // setFriendInfo hides them again after a fetch.
            textTitle.setText(getString(R.string.my_info));
            btn_delete.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            btn_add_black_list.setVisibility(View.GONE);
            text_message.setVisibility(View.GONE);
        }
        // Team entry hides the friend buttons whoever is shown; the member controls appear only
        // for role 2, with the box pre-checked when team_visible is 1, and the company row appears
        // only when the member has an org id.
        if (mTeamBean != null) {
            isTeamInto = true;
            btn_delete.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            btn_add_black_list.setVisibility(View.GONE);
            if (cur_role == 2) {
                lin_team_visible.setVisibility(View.VISIBLE);
                btn_team_delete.setVisibility(View.VISIBLE);
                if (mTeamBean.getTeam_visible() == 1) {
                    check_team.setChecked(true);
                }
            }
            if (!TextUtils.isEmpty(mTeamBean.getOrg_id())) {
                lin_company_info.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isMessageInto || isDetailInto) {
            textTitle.setText(getString(is_me ? R.string.my_info : R.string.friend_info));
            getUserInfo();
        } else {
            textTitle.setText(getString(is_me ? R.string.my_info : R.string.user_info));
            if (mUserBean != null) {
                setUserInfo(mUserBean);
            }
            if (mTeamBean != null) {
                setUserInfo(mTeamBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick()) return;
        // Taps before mUserBean is set, for example while getUserInfo is still waiting, do
        // nothing.
        if (mUserBean == null) return;
        switch (v.getId()) {
            case R.id.lin_review:
                // With an org id, reviews are opened by org_id, and the stale user_role_id is
                // removed first; without one, they are opened by the account role id.
                if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getOrg_id())) {
                    mIntent.removeExtra("user_role_id");
                    mIntent.putExtra("org_id", mUserBean.getOrg_id());
                    starActivity(ReviewListActivity.class);
                } else {
                    mIntent.putExtra("user_role_id", mUserBean.getAccount_role_id());
                    starActivity(ReviewListActivity.class);
                }
                break;
            case R.id.lin_exp:
                mIntent.putExtra("user_info", mUserBean);
                mIntent.putExtra("show_type", 1);
                starActivity(ExperienceActivity.class);
                break;
            case R.id.text_message:
                // Opened from a private conversation, closing returns to that chat instead of
                // starting a new one.
                if (isMessageInto && Conversation.ConversationType.PRIVATE.getName().equals(conversation_type)) {//对话过来
                    cancelActivity();
                } else {
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(getActivity(), mUserBean.getAccount_id(), mUserBean.getName());
                    }
                }
                break;
            case R.id.lin_person:  //基本信息
                // The viewer's own profile goes to the editing screen; anyone else's goes to the
                // read-only one.
                mIntent.putExtra("user_role_id", mUserBean.getAccount_role_id());
                if (is_me) {
                    starActivity(SetMyInfoActivity.class);
                } else {
                    starActivity(PersonInfoActivity.class);
                }
                break;
            case R.id.lin_education:  //教育
                mIntent.putExtra("user_info", mUserBean);
                mIntent.putExtra("show_type", 2);
                starActivity(ExperienceActivity.class);
                break;
            case R.id.lin_record: //业务记录
                mIntent.putExtra("user_info", mUserBean);
                starActivity(UserRecordActivity.class);
                break;
            case R.id.lin_company_info: //公司主页
                // Company page gets a CompanyInfoBean holding only the user's org id and name.
                CompanyInfoBean bean = new CompanyInfoBean();
                bean.setOrg_id(mUserBean.getOrg_id());
                bean.setName(mUserBean.getOrg_name());
                mIntent.putExtra("company", bean);
                starActivity(FindProductActivity.class);
                break;
            case R.id.btn_delete: //删除好友
                deleteFriend();
                break;
            case R.id.btn_add: //添加好友
                addFriend();
                break;
            case R.id.btn_add_black_list:  //加入黑名单
                addBlackList(mUserBean.getAccount_id());
                break;
            case R.id.btn_delete_team_member:  //移除小组成员
                deleteTeamMember();
                break;
        }
    }

    /**
     * Only ever makes the four sections visible and never hides them, so once shown they stay
     * shown; with info_visible 0 and another person's profile, they keep their layout visibility.
     */
    private void setInfoShow(UserBean data) {
        //是否展示个人详细信息
        if (data.getInfo_visible() != 0 || is_me) {
            lin_person.setVisibility(View.VISIBLE);
            lin_education.setVisibility(View.VISIBLE);
            lin_exp.setVisibility(View.VISIBLE);
            lin_record.setVisibility(View.VISIBLE);
        }
    }

    private void setUserInfo(UserBean data) {
        setInfoShow(data);

        // An empty avatar leaves the current image in img_nick untouched.
        if (!TextUtils.isEmpty(data.getAvatar())) {
            UploadUtils.getInstance().set48Image(getActivity(), data.getAvatar(), img_nick);
        }
        text_name.setText(Utils.s(data.getName()));
        text_phone.setText(Utils.s(data.getPhone()));

    }

    /**
     * Copies the team member's fields into a new UserBean so onClick has a bean to read, then
     * points account_id at the member and fetches their friend state.
     */
    private void setUserInfo(TeamBean data) {
        mUserBean = new UserBean();
        mUserBean.setName(data.getName());
        mUserBean.setAvatar(data.getAvatar());
        mUserBean.setPhone(data.getPhone());
        mUserBean.setAccount_id(data.getAccount_id());
        mUserBean.setAccount_role_id(data.getAccount_role_id());
        mUserBean.setOrg_id(data.getOrg_id());
        mUserBean.setOrg_name(data.getOrg_name());
        setUserInfo(mUserBean);
        account_id = mTeamBean.getAccount_id();
        getFriendState();
    }

    /**
     * Fetches friend info only to apply its info_visible; the delete button is shown only for
     * state "1" and when mTeamBean is null.
     */
    private void getFriendState() {
        MessageApi.getInstance().getFriendInfoc(account_id).subscribe(new Action1<FriendBean>() {
            @Override
            public void call(FriendBean friendBean) {
                // A null result shows a service error and changes nothing.
                if (friendBean == null) {
                    ToastUtils.showShort(getString(R.string.service_error));
                } else {
                    setInfoShow(friendBean);
                    if (!TextUtils.isEmpty(friendBean.getState()) && friendBean.getState().equals("1")) {
                        if (mTeamBean == null) {
                            btn_delete.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the displayed account's friend info for message or detail entry and makes it the
     * screen's data.
     */
    private void getUserInfo() {
        MessageApi.getInstance().getFriendInfoc(account_id).subscribe(new Action1<FriendBean>() {
            @Override
            public void call(FriendBean friendBean) {
                if (friendBean == null) {
                    ToastUtils.showShort(getString(R.string.service_error));
                } else {
                    mFriendBean = friendBean;
                    // friend_status is copied into state before save(), so the stored record and
                    // the later state checks use the same value.
                    mFriendBean.setState(friendBean.getFriend_status());
                    mFriendBean.save();
                    setFriendInfo(mFriendBean);
                }
            }
        });
    }

    private void setFriendInfo(FriendBean data) {
        // FriendBean is stored straight into mUserBean, so the rest of the screen treats it as the
        // shown user.
        mUserBean = data;
        setUserInfo(mUserBean);
        if (!TextUtils.isEmpty(data.getOrg_id())) {
            lin_company_info.setVisibility(View.VISIBLE);
        }
        // Button choice: blacklisted shows only add; otherwise state "1" shows delete and
        // blacklist and hides add, and any other state shows add. Example: in_blacklist 0 with
        // state "1" gives delete and blacklist.
        if (data.getIn_blacklist() == 1) {
            btn_add.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(data.getState()) && data.getState().equals("1")) {
                btn_delete.setVisibility(View.VISIBLE);
                btn_add_black_list.setVisibility(View.VISIBLE);
                btn_add.setVisibility(View.GONE);
            } else {
                btn_add.setVisibility(View.VISIBLE);
            }
        }
        // Applied last, so one's own profile never shows friend actions whatever the flags above
        // chose.
        if (is_me) {
            btn_delete.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            btn_add_black_list.setVisibility(View.GONE);
            text_message.setVisibility(View.GONE);
        }
    }

    /**
     * A blacklisted entry whose friend_status is "1" only needs to be taken off the blacklist;
     * every other case sends a new add-friend request with the member's role id.
     */
    private void addFriend() {
        if (mFriendBean.getIn_blacklist() == 1 && mFriendBean.getFriend_status().equals("1")) {
            removeBlack(mFriendBean.getAccount_id());
        } else {
            MessageApi.getInstance().addFriend(account_id, mFriendBean.getAccount_role_id()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    // A non-empty response counts as success; the state becomes "1", is written
                    // back locally and the friend list is reloaded.
                    if (!TextUtils.isEmpty(s)) {
                        mFriendBean.setState("1");
                        mFriendBean.update();
                        MessageApi.getInstance().getFriendList();
                        // From search, result 74 is set and the friend list is opened before this
                        // screen closes.
                        if (is_search) {
                            //从搜索过来的，直接返回到好友列表
                            setResult(74);
                            starActivity(FriendsActivity.class);
                        }
                        ToastUtils.showShort(getString(R.string.create_success));
                        cancelActivity();
                    } else {
                        ToastUtils.showShort(getString(R.string.error_message));
                    }
                }
            });
        }
    }

    /**
     * An empty response leaves everything as is and shows no message.
     */
    private void deleteFriend() {
        MessageApi.getInstance().deleteFriend(account_id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // On success the state becomes "0", the RongIM private conversation is
                    // removed, and any open ConversationActivity is finished, so no chat with the
                    // removed friend stays open.
                    mFriendBean.setState("0");
                    mFriendBean.update();
                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, mFriendBean.getAccount_id());
                    if (ConversationActivity.mActivity != null) {
                        ConversationActivity.mActivity.finish();
                    }
                    if (is_search) {
                        //从搜索过来的，直接返回到好友列表
                        setResult(74);
                        starActivity(FriendsActivity.class);
                    }
                    ToastUtils.showShort(getString(R.string.delete_success));
                    cancelActivity();
                }
            }
        });
    }

    /**
     * Sends the member's visibility value to the server; only a failure is reported, and success
     * is silent.
     */
    private void setTeamVisible(int visible) {
        mTaskApi.setTeamMemberVisible(mUserBean.getAccount_role_id(), visible).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getString(R.string.error_fail));
                }
            }
        });
    }

    /**
     * Removes the team member by account role id and closes the screen on success.
     */
    private void deleteTeamMember() {
        mTaskApi.deleteTeamMember(mUserBean.getAccount_role_id()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getString(R.string.delete_success));
                    cancelActivity();
                } else {
                    ToastUtils.showShort(getString(R.string.error_fail));
                }
            }
        });
    }

    /**
     * Same effect as deleting the friend, except that the conversation is removed by the id passed
     * in rather than by mFriendBean's id.
     */
    private void addBlackList(final String id) {
        mUserApi.addBlack(id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (!TextUtils.isEmpty(s)) {
                    mFriendBean.setState("0");
                    mFriendBean.update();
                    if (ConversationActivity.mActivity != null) {
                        ConversationActivity.mActivity.finish();
                    }
                    if (is_search) {
                        //从搜索过来的，直接返回到好友列表
                        setResult(74);
                        starActivity(FriendsActivity.class);
                    }
                    RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, id);
                    cancelActivity();
                }
            }
        });
    }

    /**
     * Success closes the screen and then reloads the friend list; an empty response shows an error
     * and leaves the screen open.
     */
    private void removeBlack(String userId) {
        mUserApi.removeBlack(userId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getString(R.string.error_message));
                } else {
                    cancelActivity();
                    MessageApi.getInstance().getFriendList();
                }
            }
        });
    }

}
