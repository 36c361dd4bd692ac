/*
 * Creates a contact tag group or edits an existing one; a group is a name plus a list of friends.
 * An existing group arrives as "table_group" and preselected members as "checked_ids". More
 * members are picked in StarGroupChatActivity, and the ids it returns are looked up in the local
 * FriendBean table and appended. Members travel as one comma-joined id string built by
 * getCheckedIdStr and read back by getCheckFriend. Save calls updateTable when a group was passed
 * in and addTable otherwise; both close the screen only on a non-empty server response.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.StarGroupChatActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.setting.adapter.PrivacyFriendAdapter;
import com.xz.rrx.activity.setting.bean.TableGroupBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CreateLabelFriendActivity extends BaseActivity {
    private EditText edit;
    private FamiliarRecyclerView mRecyclerFriend;

    private List<FriendBean> mFriends = new ArrayList<>();//选择的值
    private PrivacyFriendAdapter mFriendAdapter;

    /**
     * Non-null only in edit mode; it decides whether save updates or creates.
     */
    private TableGroupBean mTableGroups;

    /**
     * In edit mode this holds the name loaded from the group; addTable overwrites it with the
     * trimmed input.
     */
    private String table_name = "";

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.create_table));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.save));
        textActionRight.setOnClickListener(this);

        edit = get(R.id.edit_content);
        mRecyclerFriend = get(R.id.recycler_table_friend);
        setOnClickListener(this, R.id.lin_add_friend);
        // Builds the adapter over the empty list so the view has one before any data arrives;
        // onCreate rebuilds it when it loads members.
        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_label;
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
        mTableGroups = (TableGroupBean) getIntent().getSerializableExtra("table_group");
        String ids = getIntent().getStringExtra("checked_ids");

        if (mTableGroups != null) {
            setTableData(mTableGroups);
        }
        // This runs after setTableData, so a non-empty "checked_ids" replaces the group's own
        // members rather than adding to them.
        if (!TextUtils.isEmpty(ids)) {
            LogUtils.e(ids);
            mFriends = getCheckFriend(ids);
            initList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.lin_add_friend:
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StarGroupChatActivity.class);
                    // The current members go along as the same comma-joined id string, so the
                    // chooser receives the existing selection.
                    intent.putExtra("checked_ids", getCheckedIdStr(mFriends));
                    intent.putExtra("is_choose_friend", true);
                    startActivityForResult(intent, 74);
                    break;
                case R.id.text_action_right:
                    if (mTableGroups != null) {
                        // When editing, only the group id and member ids are sent; the text in the
                        // name field is not read on this path.
                        updateTable(mTableGroups.getVisible_option_group_id(), getCheckedIdStr(mFriends));
                    } else {
                        addTable(getCheckedIdStr(mFriends));
                    }
                    break;
            }
        }
    }

    private void setTableData(TableGroupBean data) {
        edit.setText(data.getName());
        table_name = data.getName();
        // The adapter is rebuilt because mFriends now points to the group's own list.
        mFriends = data.getAccounts();
        initList();
    }

    private void initList() {
        mFriendAdapter = new PrivacyFriendAdapter(getActivity(), mFriends);
        mRecyclerFriend.setAdapter(mFriendAdapter);
        mFriendAdapter.setClick(new AdapterClickListener<FriendBean>() {
            @Override
            public void onClick(FriendBean o) {
                mIntent.putExtra("account_id", o.getAccount_id());
                mIntent.putExtra("is_detail", true);
                starActivity(UserInfoActivity.class);
            }
        });
        mFriendAdapter.setDeleteClick(new AdapterItemClickListener<FriendBean>() {
            @Override
            public void onClick(FriendBean o, int i) {
                // Removing only changes the local list; the server sees the change at the next
                // save.
                mFriends.remove(o);
                mFriendAdapter.notifyItemRemoved(i);
            }
        });
    }

    /**
     * 添加联系人标签
     * table_name：标签群名称
     * ids：参与人id
     */
    private void addTable(String ids) {
        table_name = edit.getText().toString().trim();
        // Whitespace-only names are rejected here because of the trim above.
        if (TextUtils.isEmpty(table_name)) {
            ToastUtils.showShort(getString(R.string.table_message));
        } else {
            mUserApi.createTableGroup(table_name, ids).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (TextUtils.isEmpty(s)) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else {
                        cancelActivity();
                    }
                }
            });
        }
    }

    /**
     * 修改联系人标签
     * table_id：标签群id
     * ids：参与人id
     */
    private void updateTable(String table_id, String ids) {
        mUserApi.updateTableGroup(table_id, ids).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getString(R.string.error_message));
                } else {
                    cancelActivity();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 74 with data is handled. Ids already in mFriends are not filtered, so a
        // returned id that is already present gives a duplicate row.
        if (data != null && resultCode == 74) {
            String ids = data.getStringExtra("checked_ids");
            LogUtils.e(ids + "选择的");
            mFriends.addAll(getCheckFriend(ids));
            initList();
        }
    }

    /**
     * Example: members with ids 12 and 34 give ",12,34", with a leading comma; a null or empty
     * list gives "".
     */
    private String getCheckedIdStr(List<FriendBean> checks) {
        String s = "";
        if (checks == null || checks.size() == 0) return s;
        StringBuilder sb = new StringBuilder();
        for (FriendBean f : checks) {
            sb.append(",");
            sb.append(f.getAccount_id());
        }
        return sb.toString();
    }

    private List<FriendBean> getCheckFriend(String ids) {
        List<FriendBean> value = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            // Java's split drops trailing empty strings but keeps a leading one, so ",12,34" gives
            // ["", "12", "34"] and the empty first piece is skipped below. A lone "," gives a
            // zero-length array, which reaches the branch that only logs.
            String[] str_ids = ids.split(",");
            if (str_ids.length == 0) {
                LogUtils.e("这里应该是选择一个人的情况");
            } else {
                for (int i = 0; i < str_ids.length; i++) {
                    if (!TextUtils.isEmpty(str_ids[i])) {
                        // Each id is resolved from the local DBFlow FriendBean table. An id with
                        // no stored row is dropped, so the result can be shorter than the id list.
                        FriendBean friendBean = SQLite.select()
                                .from(FriendBean.class)
                                .where(FriendBean_Table.account_id.eq(str_ids[i]))
                                .querySingle();
                        if (friendBean != null) {
                            value.add(friendBean);
                            LogUtils.e(" " + friendBean.getName());
                        }
                    }
                }
                LogUtils.e(value.size() + "");
            }
        }
        return value;
    }
}
