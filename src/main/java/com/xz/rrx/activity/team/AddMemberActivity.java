/*
 * Lets the user pick people to invite to a team, starting from the friends in the local DBFlow
 * database whose state is "1" and who are not blacklisted. Typing in the search box filters that
 * list by name on the device and shows a row that offers a server lookup of the typed text;
 * tapping that row replaces the list with the single user the server returns. Tapping an entry
 * sends an invite. On success the screen refreshes the list it came from: it repeats the server
 * lookup if the last search went to the server, and otherwise it refetches the friends and applies
 * the current filter again. Every list change goes through bindData, which toggles the empty
 * message and rebuilds the adapter.
 */
package com.xz.rrx.activity.team;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.team.adapter.AddTeamAdapter;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

/**
 * 添加成员
 */
public class AddMemberActivity extends BaseActivity {
    private FamiliarRecyclerView mRecyclerFriend;
    private List<FriendBean> mFriendBeans = new ArrayList<>();
    private AddTeamAdapter addTeamAdapter;
    private TextView text_empty;
    private EditText edit_search;
    /**
     * Holds the current search result, which is either the local filter matches or the one user
     * from a server lookup. Both search paths clear and refill this same list.
     */
    private List<FriendBean> mSearch = new ArrayList<>();
    /**
     * Last non-empty search text, or "" after the box is cleared. The empty message, the server
     * lookup and the refresh after an invite all read it.
     */
    private String key;
    private LinearLayout lin_search_username;
    private TextView text_search_username;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.add_member));
        text_empty=(TextView) get(R.id.text_empty);
        mRecyclerFriend=(FamiliarRecyclerView) get(R.id.recycler_friends);
        edit_search=(EditText) get(R.id.edit_search);
        lin_search_username=(LinearLayout)get(R.id.lin_search_username);
        text_search_username=(TextView)get(R.id.text_search_username);
        edit_search.addTextChangedListener(watcher);
        // Installs an adapter over the still-empty friend list. getFriends and later searches
        // replace it with a new adapter through bindData.
        initList(mFriendBeans);
        setOnClickListener(this,R.id.lin_search_username);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_add_team_member;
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
        // DBFlow's queryList runs synchronously, so the friends are on screen before any network
        // call is made.
        getFriends();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.lin_search_username){
            if(lin_search_username.isShown()){
                lin_search_username.setVisibility(View.GONE);
            }
            // Marks the shown list as a server result, so a successful invite repeats this lookup
            // instead of reloading friends. Any later edit in the box clears the flag.
            is_search_net=true;
            findMember(key);
        }
    }
    /**
     * True only while the list shows a server lookup result. Every text change resets it.
     */
    private boolean is_search_net=false;
    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            is_search_net=false;
            if(TextUtils.isEmpty(s)){
                bindData(mFriendBeans);
                key="";
                if (lin_search_username.isShown()){
                    lin_search_username.setVisibility(View.GONE);
                }
            }else{
                key=s.toString();
                if (!lin_search_username.isShown()){
                    lin_search_username.setVisibility(View.VISIBLE);
                }
                // Shows the trimmed text in curly quotes. For example, typing " li " shows “li”,
                // while key keeps the untrimmed text.
                text_search_username.setText("“"+s.toString().trim()+"”");
                filterFriendKey(key);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private void filterFriendKey( String key) {
        // An empty key is handled by the watcher, which shows all friends instead.
        if (TextUtils.isEmpty(key))
            return;
        mSearch.clear();
        for (FriendBean f : mFriendBeans) {
            // Matching is decided by Utils.filterKey on the friend name. Matches keep the order of
            // mFriendBeans.
            if (Utils.filterKey(f.getName(), key)) {
                mSearch.add(f);
            }
        }
        bindData(mSearch);
    }

    private void initList( List<FriendBean> data) {
            // Each call creates a new adapter and new click listeners.
            addTeamAdapter=new AddTeamAdapter(mRecyclerFriend);
            addTeamAdapter.setDatas(data);
            mRecyclerFriend.setAdapter(addTeamAdapter);
            addTeamAdapter.setClick(new AdapterClickListener<FriendBean>() {
                @Override
                public void onClick(FriendBean o) {
                    inviteGroup(o);
                }
            });
            addTeamAdapter.setLinClick(new AdapterClickListener<FriendBean>() {
                @Override
                public void onClick(FriendBean o) {
                    // Opens the profile in detail mode for the tapped friend's account_id.
                    mIntent.putExtra("account_id",o.getAccount_id());
                    mIntent.putExtra("is_detail",true);
                    starActivity(UserInfoActivity.class);
                }
            });
    }
    private void getFriends() {
        mFriendBeans.clear();
        // The query returns a new list, so the clear above only empties the previous list object.
        mFriendBeans = SQLite.select().from(FriendBean.class)
                .where(FriendBean_Table.state.eq("1")).and(FriendBean_Table.in_blacklist.eq(0)).queryList();
        bindData(mFriendBeans);
    }
    private void bindData(List<FriendBean> data) {
        // dataIsEmpty updates the views and returns true for null or empty input. The adapter is
        // therefore rebuilt only when there is something to show; an empty result keeps the old
        // adapter but hides it.
        if(!dataIsEmpty(data == null || data.size() == 0))
            initList(data);
    }

    public boolean dataIsEmpty(boolean isEmpty) {
        if (isEmpty) {
            mRecyclerFriend.setVisibility(View.INVISIBLE);
            String empty="";
            // With no search text, the empty state shows a blank message. Otherwise the key is
            // HTML-encoded before it goes into the coloured span, so typed markup such as "<b>"
            // appears literally.
            if ( TextUtils.isEmpty(key))
                empty = "";
            else
                empty = getString(R.string.search_msg_1) + "<font color='#1992F5'>" + TextUtils.htmlEncode(key)+"</font>" + getString(R.string.search_msg_2)
                        + getString(R.string.friend);

            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(Html.fromHtml(empty));
            return true;
        } else {
            mRecyclerFriend.setVisibility(View.VISIBLE);
            text_empty.setVisibility(View.GONE);
            return false;
        }
    }
    private void inviteGroup(FriendBean friendBean) {
        LogUtils.e((friendBean==null)+" "+friendBean.getAccount_role_id());
        // Invites by the friend's account_role_id, not by account_id.
        mCall = mTaskApi.invite(friendBean.getAccount_role_id());
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                // If ErrorUtil.checkResponse returns true, handling ends here before body() is
                // read.
                if (ErrorUtil.checkResponse(response)) return;
                if (response.body().getCode() == 0) {
                    ToastUtils.showShort(getString(R.string.invite_success));
                    // The refresh follows where the list came from. A server result is looked up
                    // again with the same key; anything else reloads the friends from MessageApi.
                    if (is_search_net&&!TextUtils.isEmpty(key)){
                        findMember(key);
                    }else{
                        MessageApi.getInstance().getFriendListData().subscribe(new Action1<List<FriendBean>>() {
                            @Override
                            public void call(List<FriendBean> friendBeen) {
                                if (mFriendBeans!=null){
                                    mFriendBeans=friendBeen;
                                    // A null reload goes to bindData, which shows the empty state.
                                    // Otherwise the active key is applied again, so an invite made
                                    // while filtering keeps the filtered view.
                                    if (TextUtils.isEmpty(key) || mFriendBeans == null)
                                        bindData(mFriendBeans);
                                    else
                                        filterFriendKey(key);
                                }
                            }
                        });
                    }
                } else {
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // On a network failure, the loading dialog is closed and the error is reported
                // through ErrorUtil.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }
    private void findMember(String key) {
        mUserApi.findMembers(key).subscribe(new Action1<FriendBean>() {
            @Override
            public void call(FriendBean friendBean) {
                // A null result leaves the previous list on screen. A non-null one replaces
                // mSearch with just that user.
                if (friendBean!=null){
                    mSearch.clear();
                    mSearch.add(friendBean);
                    bindData(mSearch);
                }
            }
        });
    }
}
