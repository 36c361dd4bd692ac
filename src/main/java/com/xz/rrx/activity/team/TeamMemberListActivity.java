/*
 * Shows the members of one team, whose id arrives in the "team_id" extra from the team list.
 * onCreate reads the id and starts the load. When a non-null list arrives it replaces mMembers,
 * and initList builds a fresh adapter over it. Tapping a member opens the profile screen with the
 * TeamBean under "team".
 */
package com.xz.rrx.activity.team;

import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.team.adapter.TeamMemberAdapter;
import com.xz.rrx.activity.team.bean.TeamBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 队伍成员列表
 */
public class TeamMemberListActivity extends BaseActivity {
    private TeamMemberAdapter mTeamMemberAdapter;
    private FamiliarRecyclerView mRecyclerTeam;
    /**
     * Empty until the load returns. initList binds whatever this field holds when it is called.
     */
    private List<TeamBean> mMembers = new ArrayList<>();
    private String team_id;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.team_member));
       mRecyclerTeam=(FamiliarRecyclerView) get(R.id.recycler_team_member);
        // Binds an empty adapter first; the load callback rebuilds it once data arrives.
        initList();
    }
    @Override
    protected int getLayoutView() {
        return R.layout.activity_team_member;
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
        team_id=getIntent().getStringExtra("team_id");
        // Uses the team_id read on the line above, so that read must come first. If the extra is
        // missing, null is passed to getTeamMember.
        loadTeamMember();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initList() {
        mTeamMemberAdapter=new TeamMemberAdapter(mRecyclerTeam);
        mTeamMemberAdapter.setDatas(mMembers);
        mTeamMemberAdapter.setClick(new AdapterClickListener<TeamBean>() {
            @Override
            public void onClick(TeamBean o) {
                mIntent.putExtra("team", o);
                starActivity(UserInfoActivity.class);
            }
        });
        mRecyclerTeam.setAdapter(mTeamMemberAdapter);
    }

    private void loadTeamMember(){
        mTaskApi.getTeamMember(team_id).subscribe(new Action1<List<TeamBean>>() {
            @Override
            public void call(List<TeamBean> teamBeen) {
                // A null result is ignored, which leaves the list empty with no message.
                if (teamBeen != null) {
                    mMembers = teamBeen;
                    textTitle.setText(getString(R.string.team_member));
                    initList();
                }
            }
        });
    }

}
