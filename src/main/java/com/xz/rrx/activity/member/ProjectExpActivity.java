/*
 * Lists a user's project experience and lets it be added, edited and deleted in two modes chosen
 * by the "is_first" extra. In first mode the list lives only in memory: add and edit open
 * AddProjectExpActivity for result, replies with code 66 update or append entries, and closing
 * returns the whole list as result 66. Otherwise edits go through the add screen directly, and
 * each onStart with an experience extra reloads the list from the server by the experience id. In
 * that mode deletes are also sent to the server. Every delete and every non-null server reload
 * posts the updated ExperienceBean on EventBus.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.adapter.ProjectExpAdapter;
import com.xz.rrx.activity.member.bean.ExperienceBean;
import com.xz.rrx.activity.member.bean.ProjectExpBean;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ProjectExpActivity extends BaseActivity {

    private FamiliarRecyclerView mRecyclerProject;
    private List<ProjectExpBean> mProjectBeans = new ArrayList<>();
    private ProjectExpAdapter mProjectAdapter;
    private ExperienceBean mExperienceBean;
    //第一次添加
    private boolean isFirst = false;

    /**
     * Index of the entry being edited in first mode, or -1 when the next result should be
     * appended.
     */
    private int cur_id = -1;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.project_exp));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);
        mRecyclerProject = (FamiliarRecyclerView) get(R.id.recycler_project_exp);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_project_exp;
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
        mExperienceBean = (ExperienceBean) getIntent().getSerializableExtra("experience");
        isFirst = getIntent().getBooleanExtra("is_first", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds the adapter from the current list before any reload, so the recycler has one
        // while the server reply is pending.
        initProjectList();
        if (mExperienceBean != null) {
            mProjectBeans = mExperienceBean.getProjects();
            // First mode shows the passed-in projects as they are; otherwise the server copy
            // replaces them.
            if (isFirst)
                initProjectList();
            else
                getProjectExp();
        }
    }

    @Override
    public void cancelActivity() {
        // Closing in first mode sets result code 66 with a fresh ExperienceBean that holds only
        // the current project list.
        if (isFirst) {
            mExperienceBean = new ExperienceBean();
            mExperienceBean.setProjects(mProjectBeans);
            Intent intent = new Intent();
            intent.putExtra("experience", mExperienceBean);
            this.setResult(66, intent);
        }
        super.cancelActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that Utils.isFastClick reports as too quick are ignored.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_right:
                    if (!isFirst) {
                        // Item taps in the other mode put projectexp into the shared mIntent, and
                        // removing it here makes the add screen open empty. mExperienceBean must
                        // be non-null at this point.
                        mIntent.removeExtra("projectexp");
                        mIntent.putExtra("experience_id", mExperienceBean.getAccount_experience_id());
                        starActivity(AddProjectExpActivity.class);
                    } else {
                        Intent intent = new Intent(getActivity(), AddProjectExpActivity.class);
                        intent.putExtra("is_first", isFirst);
                        // -1 makes the returned project an append rather than an update.
                        cur_id = -1;
                        startActivityForResult(intent, 66);
                    }
                    break;
            }
        }
    }

    private void initProjectList() {
        mProjectAdapter = new ProjectExpAdapter(mRecyclerProject);
        mProjectAdapter.setIs_edit(true);
        mProjectAdapter.setDatas(mProjectBeans);
        mRecyclerProject.setAdapter(mProjectAdapter);
        mProjectAdapter.setClick(new AdapterItemClickListener<ProjectExpBean>() {
            @Override
            public void onClick(ProjectExpBean o, int i) {
                if (isFirst) {
                    Intent intent = new Intent(getActivity(), AddProjectExpActivity.class);
                    // Remembers the tapped position so onActivityResult updates this entry in
                    // place.
                    cur_id = i;
                    intent.putExtra("is_first", isFirst);
                    intent.putExtra("projectexp", o);
                    startActivityForResult(intent, 66);
                } else {
                    mIntent.putExtra("projectexp", o);
                    starActivity(AddProjectExpActivity.class);
                }
            }
        });
        mProjectAdapter.setDeleteClick(new AdapterItemClickListener<ProjectExpBean>() {
            @Override
            public void onClick(ProjectExpBean o, int i) {
                // Removes the entry by object, then notifies the adapter at the tapped position i;
                // the server delete runs only outside first mode.
                mProjectBeans.remove(o);
                synExp();
                mProjectAdapter.notifyItemRemoved(i);
                if (!isFirst) deleteProject(o.getProject_experience_id());
            }
        });
    }

    private void getProjectExp() {
        mUserApi.getProjectExp(mExperienceBean.getAccount_experience_id()).subscribe(new Action1<List<ProjectExpBean>>() {
            @Override
            public void call(List<ProjectExpBean> projectExpBeen) {
                // A null list is only logged, and the entries already shown stay in place.
                if (projectExpBeen == null)
                    LogUtils.e("空的");
                else {
                    mProjectBeans = projectExpBeen;
                    synExp();
                    LogUtils.e(mProjectBeans.size() + "非空");
                    initProjectList();
                }
            }
        });
    }

    //删除项目经验
    private void deleteProject(String id) {
        mUserApi.deleteProjectExp(id).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // An empty reply counts as a failed delete and shows a toast.
                if (TextUtils.isEmpty(s))
                    ToastUtils.showShort(getString(R.string.error_message));
            }
        });
    }

    //通过EventBus同步项目经验
    private void synExp() {
        if (mExperienceBean != null) {
            // Listeners receive the same bean with its project list replaced, and nothing is
            // posted without an experience bean.
            mExperienceBean.setProjects(mProjectBeans);
            EventBus.getDefault().post(mExperienceBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that come back in first mode with the 66 code and data are used.
        if (resultCode == 66 && data != null && isFirst) {
            ProjectExpBean bean = (ProjectExpBean) data.getSerializableExtra("projectexp");
            if (cur_id != -1) {
                // After tapping entry 2, cur_id is 2, so the returned bean updates entry 2 and
                // cur_id goes back to -1; after the add button, the bean is appended instead.
                mProjectBeans.get(cur_id).update(bean);
                cur_id = -1;
            } else {
                mProjectBeans.add(bean);
            }
            // The adapter is rebuilt rather than notified, so the whole list redraws.
            initProjectList();
        }
    }
}
