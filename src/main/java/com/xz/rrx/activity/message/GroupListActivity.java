/*
 * Lets the user pick one of the locally stored groups, either to open its group chat or, when an
 * image message was passed in, to send that image to it first. Groups load once in onCreate, get a
 * section letter and a sort order from their name's spelling, and are shown with a letter side
 * bar. Typing in the search box filters by name substring or spelling prefix and rebuilds the
 * adapter. A completed choice closes this screen and also finishes the activity held in
 * StarGroupChatActivity.mActivity.
 */
package com.xz.rrx.activity.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.adapter.GroupAdapter;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.sortlistview.CharacterParser;
import com.xz.rrx.widget.sortlistview.PinyinComparatorGroup;
import com.xz.rrx.widget.sortlistview.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupListActivity extends BaseActivity
{
    private TextView text_dialog, text_empty;
    private EditText edit_search;
    private FamiliarRecyclerView mRecyclerGroup;
    private SideBar sideBar;
    private GroupAdapter mGroupAdapter;
    /**
     * The full group list from the database. Filtering reads from it and never removes entries
     * from it.
     */
    private List<GroupBean> mGroupBeans = new ArrayList<>();
    /**
     * The last filtered result. Only filterData writes it.
     */
    private List<GroupBean> mSearchData = new ArrayList<>();
    private CharacterParser characterParser;
    private PinyinComparatorGroup pinyinComparator;
    /**
     * Non-null only when the caller passed an image_message extra. It switches a group tap from
     * opening a chat to sending the image.
     */
    private ImageMessage imageMessage;

    @Override
    protected void initView()
    {
        textTitle.setText(getString(R.string.choose_group));
        text_empty = (TextView) get(R.id.text_empty);
        mRecyclerGroup = (FamiliarRecyclerView) get(R.id.recycler_group);
        edit_search = (EditText) get(R.id.edit_search);
        // watcher is a field initializer, so it already exists when initView runs.
        edit_search.addTextChangedListener(watcher);
        text_dialog = (TextView) get(R.id.text_dialog);
        sideBar = (SideBar) get(R.id.side_bar);
        sideBar.setTextView(text_dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String s)
            {
                // Uses whichever adapter is current, because searching replaces it. -1 means no
                // group under that letter, so no scroll happens.
                int position = mGroupAdapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                {
                    mRecyclerGroup.scrollToPosition(position);
                }
            }
        });
        // A placeholder adapter over the list that is still empty. loadContact supplies the real
        // data.
        initGroupList(mGroupBeans);
    }

    @Override
    protected int getLayoutView()
    {
        return R.layout.activity_group;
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
        pinyinComparator = new PinyinComparatorGroup();
        // Absent extra gives null, which makes a group tap open the chat directly.
        imageMessage = getIntent().getParcelableExtra("image_message");
        // Runs in onCreate, so unlike the friend list this screen reads the database once per
        // creation.
        loadContact();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            default:
                break;
        }
    }

    /**
     * Builds a new adapter on every call. The parameter shadows the field of the same name, so the
     * field is not changed here.
     */
    private void initGroupList(List<GroupBean> mGroupBeans)
    {
        mGroupAdapter = new GroupAdapter(mRecyclerGroup);
        mGroupAdapter.setDatas(mGroupBeans);
        mRecyclerGroup.setAdapter(mGroupAdapter);
        mGroupAdapter.setClick(new AdapterClickListener<GroupBean>()
        {
            @Override
            public void onClick(GroupBean o)
            {
                // With an image, the screen stays open until sending succeeds.
                if (imageMessage != null)
                {
                    sendImageMessage(imageMessage, o);
                } else
                {
                    RongIM.getInstance().startGroupChat(getActivity(), o.getGroup_id(), o.getName());
                    cancelActivity();
                    // Finishes the screen that started the group choice through a static
                    // reference, which must be set at this point.
                    StarGroupChatActivity.mActivity.finish();
                }
            }
        });
    }

    /**
     * Same letter assignment as the friend list: the first spelling character, uppercased, if it
     * is A to Z, otherwise "#". The beans are changed in place, then sorted.
     */
    private List<GroupBean> filledData(List<GroupBean> data)
    {
        List<GroupBean> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++)
        {
            GroupBean sortModel = data.get(i);
            String spelling = characterParser.getSelling(sortModel.getName());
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
     * Matching is case-sensitive. A group is kept when its name contains filterStr or its spelling
     * starts with it; for example "ab" keeps a spelling that begins "ab" but not one that begins
     * "Ab". Section letters set earlier by filledData stay on the same objects, so the filtered
     * list keeps them.
     */
    private void filterData(String filterStr)
    {
        List<GroupBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr))
        {
            // Aliases the full list, so the sort below reorders mGroupBeans itself.
            filterDateList = mGroupBeans;
        } else
        {
            filterDateList.clear();
            for (GroupBean sortModel : mGroupBeans)
            {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        mSearchData = filterDateList;
        initGroupList(mSearchData);
    }

    private void loadContact()
    {
        // All stored rows with no condition, unlike the friend query.
        mGroupBeans = SQLite.select()
                .from(GroupBean.class)
                .queryList();
        bindData(mGroupBeans);
    }

    private void bindData(List<GroupBean> data)
    {
        if (data == null || data.size() == 0)
        {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_fiend));
            mRecyclerGroup.setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
        } else
        {
            text_empty.setVisibility(View.GONE);
            mRecyclerGroup.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            initGroupList(filledData(data));
        }
    }

    private TextWatcher watcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Clearing the search shows the full list again, with its letters set again by
            // filledData.
            if (TextUtils.isEmpty(s))
            {
                initGroupList(filledData(mGroupBeans));
            } else
            {
                filterData(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    };

    /**
     * Sends the image to the group whose id is the conversation target. On success it opens that
     * group's chat and closes both screens. On error it shows a failure toast and stays open, so
     * another group can be tried.
     */
    private void sendImageMessage(ImageMessage message, final GroupBean g)
    {
        RongIM.getInstance()
                .getRongIMClient().sendImageMessage(Conversation.ConversationType.GROUP, g.getGroup_id(), message, "", "", new RongIMClient.SendImageMessageCallback()
        {
            @Override
            public void onAttached(Message message)
            {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode)
            {
                ToastUtils.showShort("发送失败！");
            }

            @Override
            public void onSuccess(Message message)
            {
                RongIM.getInstance().startGroupChat(getActivity(), g.getGroup_id(), g.getName());
                cancelActivity();
                StarGroupChatActivity.mActivity.finish();

            }

            @Override
            public void onProgress(Message message, int i)
            {

            }
        });
    }

}
