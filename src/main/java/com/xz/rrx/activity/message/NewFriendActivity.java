/*
 * Lists incoming friend requests and lets the user open a requester's profile, accept or delete a
 * request, search, or go to the address book import. The list is reloaded on every onStart, so it
 * is current after returning from a child screen. Accepting sends state "2", saves the requester
 * and refreshes the friend list, while deleting sends "3". Either one reloads the list when the
 * reply is non-empty. When the import screen finishes with result code 74, this screen closes too.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.adapter.NewFriendAdapter;
import com.xz.rrx.activity.message.bean.NewFriendBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 功      能: 新朋友
 */

public class NewFriendActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter; bindDate changes it in place so the same adapter only
     * needs a notify.
     */
    private List<NewFriendBean> mNewFriendBeans=new ArrayList<>();

    private FamiliarRecyclerView mRecyclerNewFriend;

    private NewFriendAdapter mNewFriendAdapter;
    private TextView text_empty;
    private LinearLayout lin_search;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.new_friend_list));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setOnClickListener(this);
        imgRight.setImageResource(R.mipmap.icon_add_friend_contact);
        mRecyclerNewFriend= (FamiliarRecyclerView) get(R.id.recycler_new_friend);
        text_empty= (TextView) get(R.id.text_empty);

        lin_search= (LinearLayout) get(R.id.lin_search);
        lin_search.setOnClickListener(this);

        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_new_friend;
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
        // Reloading here rather than in onCreate refreshes the list after returning from a profile
        // or from the import screen.
        loadNewFriend();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(Utils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.lin_search:
                mIntent.putExtra("search_type","friend");
                starActivity(SearchMessageActivity.class);
                break;
            case R.id.img_right:
                Intent intent=new Intent(getActivity(),LocalContactActivity.class);
                // Request code 74 matches the result code LocalContactActivity sets after adding
                // friends, though onActivityResult checks only the result code.
                startActivityForResult(intent,74);
                break;
            default:
                break;
        }
    }

    private void initList() {
        mNewFriendAdapter=new NewFriendAdapter(getActivity(),mNewFriendBeans);
        mRecyclerNewFriend.setAdapter(mNewFriendAdapter);

        mNewFriendAdapter.setClick(new AdapterClickListener<NewFriendBean>() {
            @Override
            public void onClick(NewFriendBean o) {
                mIntent.putExtra("account_id",o.getRequester_id());
                mIntent.putExtra("is_detail",true);
                starActivity(UserInfoActivity.class);
            }
        });

        // The button sends state "2", and the delete action below sends "3".
        mNewFriendAdapter.setBtnClick(new AdapterClickListener<NewFriendBean>() {
            @Override
            public void onClick(NewFriendBean o) {
                handleNewFriend(o,"2");
            }
        });

        mNewFriendAdapter.setDeleteClick(new AdapterClickListener<NewFriendBean>() {
            @Override
            public void onClick(NewFriendBean o) {
                handleNewFriend(o,"3");
            }
        });
    }

    private void loadNewFriend() {
        MessageApi.getInstance().getNewFriendList().subscribe(new Action1<List<NewFriendBean>>() {
            @Override
            public void call(List<NewFriendBean> newFriendBean) {
                bindDate(newFriendBean);
            }
        });
    }

    private void bindDate(List<NewFriendBean> data) {
        // With no data the empty text is shown and the recycler hidden, but mNewFriendBeans keeps
        // its previous items because this path does not clear it.
        if(data==null||data.size()==0) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_fiend));
            mRecyclerNewFriend.setVisibility(View.INVISIBLE);
            return;
        }
        text_empty.setVisibility(View.GONE);
        mRecyclerNewFriend.setVisibility(View.VISIBLE);
        mNewFriendBeans.clear();
        mNewFriendBeans.addAll(data);
        mNewFriendAdapter.notifyDataSetChanged();
    }

    private void handleNewFriend(final NewFriendBean o, final String state) {
        MessageApi.getInstance().handleNewFriend(o.getFriend_request_id(),state)
        .subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // An empty reply counts as failure, and nothing is saved or reloaded.
                if(!TextUtils.isEmpty(s)){
                    if(Integer.parseInt(state)==2) {
                        // Only an accepted request stores the requester locally and refreshes the
                        // friend list.
                        o.getRequester().save();
                        MessageApi.getInstance().getFriendList();
                    }
                    loadNewFriend();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 74 closes this screen whatever the request code was, so a successful add in
        // the import screen returns past this one.
        switch (resultCode){
            case 74:
                cancelActivity();
                break;
            default:
                break;
        }
    }
}
