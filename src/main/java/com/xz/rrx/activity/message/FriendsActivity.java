/*
 * Shows the user's friend list, read from the local database and sorted by the first letter of
 * each name's spelling, with a letter side bar for jumping and entries that open a profile. Each
 * onStart reloads the list. The cached rows are bound first, then a server request runs, and once
 * it returns non-null the same local query is bound again. Binding either shows an empty message
 * or builds a new adapter over the sorted list, so the side bar listener always reads whichever
 * adapter is current. Header buttons lead to search, the blacklist and new-friend requests.
 */
package com.xz.rrx.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.adapter.FriendAdapter;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.activity.message.bean.FriendBean_Table;
import com.xz.rrx.activity.setting.BlackListActivity;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.sortlistview.CharacterParser;
import com.xz.rrx.widget.sortlistview.PinyinComparatorFriend;
import com.xz.rrx.widget.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

public class FriendsActivity extends BaseActivity
{
    private TextView text_dialog, text_empty;
    private EditText edit_search;
    private FamiliarRecyclerView mRecyclerFriend;
    private SideBar sideBar;
    private FriendAdapter mFriendAdapter;
    /**
     * Replaced by a fresh query result on each load. initView hands this initial empty instance to
     * the first adapter.
     */
    private List<FriendBean> mFriendBeans = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparatorFriend pinyinComparator;
    private FrameLayout frame_list;
    private LinearLayout lin_search;
    private String key;

    @Override
    protected void initView()
    {
        textTitle.setText(getString(R.string.friend_list));
        imgRight.setVisibility(View.VISIBLE);
        // A tap reaches the img_right case in onClick, which clears the new-friend badge and opens
        // the new-friend screen.
        imgRight.setOnClickListener(this);
        imgRight.setImageResource(R.mipmap.icon_add_friend);
        text_empty = (TextView) get(R.id.text_empty);
        mRecyclerFriend = (FamiliarRecyclerView) get(R.id.recycler_friend);
        text_dialog = (TextView) get(R.id.text_dialog);
        frame_list = (FrameLayout) get(R.id.frame_list);
        sideBar = (SideBar) get(R.id.side_bar);
        sideBar.setTextView(text_dialog);
        lin_search = (LinearLayout) get(R.id.lin_search);
        setOnClickListener(this, R.id.lin_search, R.id.lin_black_list);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Reads mFriendAdapter at touch time, so it follows the newest adapter built by
                // bindData. A result of -1 means no entry under that letter, and the list stays
                // where it is.
                int position = mFriendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    mRecyclerFriend.scrollToPosition(position);
                }
            }
        });
        // Gives the list an adapter before any data arrives. The real content is bound from
        // onStart.
        initFriendList(mFriendBeans);
    }

    @Override
    protected int getLayoutView()
    {
        return R.layout.activity_friend;
    }

    @Override
    protected BaseActivity getActivity()
    {
        return this;
    }

    @Override
    protected void initPresenter()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorFriend();
        // A missing extra counts as 0 and hides the badge. Any positive value shows a plain dot,
        // not a number.
        int newFriendCount = getIntent().getIntExtra("is_new_friend_state", 0);
        if (newFriendCount > 0)
        {
            imgRight.showCirclePointBadge();
        } else
        {
            imgRight.hiddenBadge();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the front, for example after coming back from the blacklist or a profile.
        loadContact();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.lin_search:
                // Sets the search mode as an extra on the shared mIntent before the search screen
                // is launched.
                mIntent.putExtra("search_type", "friend");
                starActivity(SearchMessageActivity.class);
                break;
            case R.id.lin_black_list:
                starActivity(BlackListActivity.class);
                break;
            case R.id.img_right:
                // The request that clears the new-friend state and the navigation run side by
                // side. The new screen opens without waiting, and the badge is hidden only when
                // the reply is a non-empty string.
                MessageApi.getInstance()
                        .removeNewFriendState()
                        .subscribe(new Action1<String>()
                        {
                            @Override
                            public void call(String result)
                            {
                                if (!TextUtils.isEmpty(result))
                                {
                                    imgRight.hiddenBadge();
                                }
                            }
                        });
                starActivity(NewFriendActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Builds a new adapter on every call instead of updating the old one, and wires a profile-open
     * click and a delete click. The list passed in becomes the adapter's data.
     */
    private void initFriendList(List<FriendBean> data)
    {
        mFriendAdapter = new FriendAdapter(getActivity(), data);
        mRecyclerFriend.setAdapter(mFriendAdapter);
        mFriendAdapter.setClick(new AdapterClickListener<FriendBean>()
        {
            @Override
            public void onClick(FriendBean o)
            {
                // Opens the tapped friend's profile in detail mode, keyed by account id.
                mIntent.putExtra("account_id", o.getAccount_id());
                mIntent.putExtra("is_detail", true);
                starActivity(UserInfoActivity.class);
            }
        });
        mFriendAdapter.setDeleteClick(new AdapterClickListener<FriendBean>()
        {
            @Override
            public void onClick(FriendBean o)
            {
                // Shows a short toast naming the account id. No row or list entry is changed in
                // this handler.
                ToastUtils.showShort("删除" + o.getAccount_id());
            }
        });
    }

    /**
     * Gives every friend a section letter taken from the first character of its name's spelling,
     * then sorts with the comparator. The beans are changed in place, and the returned list is new
     * but holds the same objects. Empty input gives an empty list.
     */
    private List<FriendBean> filledData(List<FriendBean> data)
    {
        List<FriendBean> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++)
        {
            FriendBean sortModel = data.get(i);
            String spelling = characterParser.getSelling(sortModel.getName());
            // Example: the spelling "wang" yields "W". A spelling that starts with a digit or
            // symbol, or an empty spelling, gives a non-letter here and falls through to "#".
            String sortString = TextUtils.isEmpty(spelling) ? "" : spelling.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]"))
            {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else
            {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;
    }

    /**
     * Shows the cached friends from the local database straight away, and again once the server
     * list has refreshed that database.
     */
    private void loadContact()
    {
        // Empties the list the current adapter may still hold, then points the field at a fresh
        // query result.
        mFriendBeans.clear();
        mFriendBeans = localFriends();
        // The first bind uses cached rows, so the screen fills before the network answers.
        bindData(mFriendBeans);
        MessageApi.getInstance()
                .getFriendListData()
                .subscribe(new Action1<List<FriendBean>>()
                {
                    @Override
                    public void call(List<FriendBean> friendBeen)
                    {
                        if (friendBeen != null)
                        {
                            // The server result has refreshed the local table, which is shown again
                            // with the same filter. An error (null) leaves the list shown.
                            mFriendBeans = localFriends();
                            bindData(mFriendBeans);
                        }

                    }
                });

    }

    /** Stored friends with state "1" that are not blacklisted. */
    private List<FriendBean> localFriends()
    {
        return SQLite.select()
                .from(FriendBean.class)
                .where(FriendBean_Table.state.eq("1"))
                .and(FriendBean_Table.in_blacklist.eq(0))
                .queryList();
    }

    private void bindData(List<FriendBean> data)
    {
        // Null or empty data hides the list and the side bar and shows the no-friend text.
        // INVISIBLE keeps the space they take up.
        if (data == null || data.size() == 0)
        {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_fiend));
            mRecyclerFriend.setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
        } else
        {
            text_empty.setVisibility(View.GONE);
            mRecyclerFriend.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            // Sorts the field mFriendBeans. Every caller in this class sets it to the same list
            // that is passed in as data.
            initFriendList(filledData(mFriendBeans));
        }
    }
}
