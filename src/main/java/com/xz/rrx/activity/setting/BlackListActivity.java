/*
 * Lists the user's blocked accounts and lets the user open a profile or unblock one. The list is
 * fetched from mUserApi on every onStart, and each successful fetch replaces mFriends and rebuilds
 * the adapter through initList. Unblocking removes the row locally at once, then tells the server,
 * and on success asks MessageApi to reload the friend list.
 */
package com.xz.rrx.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.setting.adapter.BlackListAdapter;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BlackListActivity extends BaseActivity {
    private FamiliarRecyclerView mRecyclerFriend;
    private List<FriendBean> mFriends = new ArrayList<>();
    private BlackListAdapter mFriendAdapter;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.black_list));
        mRecyclerFriend = get(R.id.recycler_black_list);
        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_black_list;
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
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again, for example after returning from a profile.
        getBlacklist();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
            }
        }
    }

    private void initList() {
        // A new adapter is built on every call, so callers must reassign mFriends first; the new
        // adapter only sees the list passed here.
        mFriendAdapter = new BlackListAdapter(getActivity(), mFriends);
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
                // The row disappears before the server answers; if removeBlack gets an empty
                // response only a toast is shown, and the row stays hidden until the next reload.
                mFriends.remove(o);
                mFriendAdapter.notifyItemRemoved(i);
                removeBlack(o.getAccount_id());
            }
        });
    }

    private void getBlacklist() {
        // Clearing and notifying first empties the screen while the request runs, so stale entries
        // are not shown.
        mFriends.clear();
        mFriendAdapter.notifyDataSetChanged();
        mUserApi.getBlackList()
                .subscribe(new Action1<List<FriendBean>>() {
                    @Override
                    public void call(List<FriendBean> friendBeen) {
                        if (friendBeen != null) {
                            // Assigning the field does not reach the adapter built earlier with
                            // the cleared list, hence the call to initList. A null result leaves
                            // the list empty.
                            mFriends = friendBeen;
                            initList();
                        }
                    }
                });
    }

    private void removeBlack(String id) {
        mUserApi.removeBlack(id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // An empty response string is treated as failure.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showShort(getString(R.string.error_message));
                } else {
                    // On success the friend list is refetched through MessageApi's shared
                    // instance.
                    MessageApi.getInstance().getFriendList();
                }
            }
        });
    }
}
