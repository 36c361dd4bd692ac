/*
 * Lists the group members whose ids arrive as the group_member_ids extra. Each id is resolved to a
 * UserInfo from the chat library's local user cache, and tapping a member opens that member's
 * profile. When ids are present the title shows the member count; otherwise the list stays empty
 * under the generic title.
 */
package com.xz.rrx.activity.message;

import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.adapter.GroupMemberAdapter;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity
{
    private FamiliarRecyclerView mRecyclerMember;
    private GroupMemberAdapter mGroupMemberAdapter;
    private List<UserInfo> mMembers = new ArrayList<>();
    /**
     * Replaced by the intent extra in onCreate, and becomes null when that extra is missing.
     */
    private ArrayList<String> ids = new ArrayList<>();

    @Override
    protected void initView()
    {
        textTitle.setText(getString(R.string.all_group_member));
        mRecyclerMember = (FamiliarRecyclerView) get(R.id.recycler_group_member);
        // Builds the adapter over the still empty mMembers, which setListData fills later.
        initList();
    }

    @Override
    protected int getLayoutView()
    {
        return R.layout.activity_group_member;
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
        ids = getIntent().getStringArrayListExtra("group_member_ids");
        if (ids != null && ids.size() > 0)
        {
            // For example, three ids show the group_member text followed by "(3)".
            textTitle.setText(getString(R.string.group_member) + "(" + ids.size() + ")");
            setListData(ids);
        }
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

    private void initList()
    {
        mGroupMemberAdapter = new GroupMemberAdapter(mRecyclerMember);
        mGroupMemberAdapter.setDatas(mMembers);
        mGroupMemberAdapter.setClick(new AdapterClickListener<UserInfo>()
        {
            @Override
            public void onClick(UserInfo o)
            {
                // The member's user id is passed as the account id for the profile screen.
                mIntent.putExtra("account_id", o.getUserId());
                mIntent.putExtra("is_detail", true);
                starActivity(UserInfoActivity.class);
            }
        });
        mRecyclerMember.setAdapter(mGroupMemberAdapter);
    }


    /**
     * Appends one entry per id in the given order, so duplicate ids give duplicate rows. The cache
     * lookup result is added as returned. mGroupMemberAdapter must already be built by initList.
     */
    private void setListData(ArrayList<String> data)
    {
        for (String id : data)
        {
            UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(id);
            mMembers.add(userInfo);
        }
        // Asks the adapter to redraw after the appends, since mMembers is the list handed to
        // setDatas.
        mGroupMemberAdapter.notifyDataSetChanged();
    }
}
