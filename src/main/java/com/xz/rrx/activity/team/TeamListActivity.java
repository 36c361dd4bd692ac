/*
 * Shows a list of teams or of team members, depending on the cur_role preference. Role 1 loads
 * teams, and tapping one opens its member list. Any other role loads members, adds a button that
 * leads to AddMemberActivity, and opens a member's profile on tap. Loaded data is kept in
 * mTeamBeans, tagged with pinyin first letters and sorted before it is shown, and a side bar of
 * letters scrolls to the first entry under the touched letter. Typing filters mTeamBeans by a
 * substring of the name or a prefix of its pinyin, and the data is reloaded on every onStart.
 */
package com.xz.rrx.activity.team;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.team.adapter.TeamAdapter;
import com.xz.rrx.activity.team.bean.TeamBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.sortlistview.CharacterParser;
import com.xz.rrx.widget.sortlistview.PinyinComparatorTeam;
import com.xz.rrx.widget.sortlistview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * 队伍列表
 */
public class TeamListActivity extends BaseActivity {
    private TeamAdapter mTeamAdapter;
    private FamiliarRecyclerView mRecyclerTeam;
    /**
     * Last loaded list, from which every filter starts. filledData writes sort letters into these
     * beans in place.
     */
    private List<TeamBean> mTeamBeans = new ArrayList<>();
    /**
     * Latest filter result, which is also the list shown while the search box has text.
     */
    private List<TeamBean> mSearchData=new ArrayList<>();
    /**
     * Read once in onCreate. The value 1 selects team mode; any other value selects member mode.
     */
    private int cur_role;
    private TextView text_empty;
    private EditText edit_search;
    private SideBar sideBar;
    private TextView text_dialog;
    private CharacterParser characterParser;
    private PinyinComparatorTeam pinyinComparator;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.team_list));
        text_empty=(TextView) get(R.id.text_empty);
        mRecyclerTeam = (FamiliarRecyclerView) get(R.id.recycler_team);
        edit_search=(EditText) get(R.id.edit_search);
        edit_search.addTextChangedListener(watcher);
        text_dialog=(TextView)get(R.id.text_dialog);
        sideBar=(SideBar) get(R.id.side_bar);
        sideBar.setTextView(text_dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Asks the current adapter for the first position in the touched letter's section,
                // so the jump follows whatever list is shown. The value -1 means no entry has that
                // letter.
                int position=mTeamAdapter.getPositionForSection(s.charAt(0));
                if (position!=-1){
                    mRecyclerTeam.scrollToPosition(position);
                }
            }
        });
        // Starts with an empty adapter, so the side bar callback has an adapter to query before a
        // load finishes.
        initTeamList(mTeamBeans);

    }
    @Override
    protected int getLayoutView() {
        return R.layout.activity_team;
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
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorTeam();
        cur_role=mPreferenceUtils.getIntParam("cur_role");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cur_role==1){
            // Loading in onStart rather than onCreate refreshes the list each time the screen
            // returns to the foreground, for example after an invite made in AddMemberActivity.
            loadTeam();
        }else{
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.mipmap.icon_add);
            imgRight.setOnClickListener(this);
            loadTeamMember();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_right:
                starActivity(AddMemberActivity.class);
                break;
        }
    }

    private void initTeamList(List<TeamBean> pTeamBeans) {
        mTeamAdapter=new TeamAdapter(mRecyclerTeam);
        mTeamAdapter.setDatas(pTeamBeans);
        mRecyclerTeam.setAdapter(mTeamAdapter);
        mTeamAdapter.setClick(new AdapterClickListener<TeamBean>() {
            @Override
            public void onClick(TeamBean o) {
                // Team mode passes only the team id. Member mode passes the whole TeamBean as
                // "team" to the profile screen.
                if (cur_role==1){
                    mIntent.putExtra("team_id",o.getTeam_id());
                    starActivity(TeamMemberListActivity.class);
                }else{
                    mIntent.putExtra("team",o);
                    starActivity(UserInfoActivity.class);
                }
            }
        });
    }
    /**
     * 为ListView填充数据
     * @param data
     * @return
     */
    private List<TeamBean> filledData(List<TeamBean> data){
        List<TeamBean> mSortList=new ArrayList<>();
        for(int i=0; i<data.size(); i++){
            TeamBean sortModel = data.get(i);
            //汉字转换成拼音
            String spelling = characterParser.getSelling(sortModel.getName());
            // Takes the first character of the pinyin spelling and upper-cases it; for example,
            // the spelling "wang" gives "W". An empty spelling gives "", which fails the A-Z test
            // below and is filed under "#".
            String sortString = TextUtils.isEmpty(spelling) ? "" : spelling.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        // The beans are changed in place, but the sort runs on the new list, so the order of data
        // stays as it was.
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;

    }
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<TeamBean> filterDateList = new ArrayList<>();
        if(TextUtils.isEmpty(filterStr)){
            // An empty filter reuses mTeamBeans itself, so the sort below reorders the stored
            // list.
            filterDateList = mTeamBeans;
        }else{
            filterDateList.clear();
            for(TeamBean sortModel : mTeamBeans){
                String name = sortModel.getName();
                // A case-sensitive match: the raw text anywhere in the name, or at the start of
                // the name's pinyin spelling.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        mSearchData=filterDateList;
        // Reuses the sort letters set by the last filledData call, so the side bar still works on
        // filtered results.
        initTeamList(mSearchData);
    }

    private TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(TextUtils.isEmpty(s)){
                // Clearing the box tags and sorts the full list again instead of calling
                // filterData.
                initTeamList(filledData(mTeamBeans));
            }else{
                filterData(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private void loadTeam() {
        mTaskApi.getTeam().subscribe(new Action1<List<TeamBean>>() {
            @Override
            public void call(List<TeamBean> teamBeen) {
                // A null result counts as a load failure and leaves the previous list in place. An
                // empty list is valid and shows the no-team message.
                if(teamBeen!=null){
                    mTeamBeans=teamBeen;
                    bindData(teamBeen);
                }else{
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            }
        });
    }
    private void loadTeamMember(){
        mTaskApi.getTeamMember().subscribe(new Action1<List<TeamBean>>() {
            @Override
            public void call(List<TeamBean> teamBeen) {
                if(teamBeen!=null){
                    mTeamBeans=teamBeen;
                    bindData(teamBeen);
                }else{
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            }
        });
    }
    private void bindData(List<TeamBean> teamBeen){
        // Null or empty data hides both the list and the side bar and shows the no-team text.
        if(teamBeen==null||teamBeen.size()==0){
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.no_team));
            mRecyclerTeam.setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.INVISIBLE);
        }else{
            text_empty.setVisibility(View.GONE);
            mRecyclerTeam.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            // Only non-empty data is tagged and sorted before a new adapter is installed.
            initTeamList(filledData(teamBeen));
        }
    }
}
