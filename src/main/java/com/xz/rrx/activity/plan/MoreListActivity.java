/*
 * Shows one day's plans or one day's records as a paged, pull-to-refresh list. The mode depends on
 * which of the plan_date or record_date intent extras is non-empty, and record_date wins when both
 * are set. onCreate reads the role and dates, then initInto picks the mode, builds only that
 * mode's adapter and requests page 1. Pull-down refresh resets page to 1 and clears the list;
 * load-more increments page first, then requests it, and a failed reply steps page back so that
 * the same page is asked for again. Plan and record requests share mCall, so starting one cancels
 * whichever is still pending.
 */
package com.xz.rrx.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.plan.adapter.PlanAdapter;
import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.plan.bean.PlanDayRequestBean;
import com.xz.rrx.activity.record.CreateRecordActivity;
import com.xz.rrx.activity.record.adapter.RecordAdapter;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordDayRequestBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 任务列表
 */

public class MoreListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private FamiliarRecyclerView recycler_more;
    private BGARefreshLayout mRefresh;
    private View mFootView;
    /**
     * Role read from preferences. 1 shows the add button and opens tapped plans in the editor; any
     * other value hides the button and opens plans read-only.
     */
    private int cur_role;
    private PlanAdapter mPlanAdapter;
    private List<PlanBean> mTaskPlans = new ArrayList<>();
    private String plan_date, record_date;
    /**
     * At most one of these is set, and only by initInto. When neither extra is present both stay
     * false, no adapter is created and nothing is requested.
     */
    private boolean isPlan, isRecord;
    private List<RecordBean> mTaskRecords = new ArrayList<>();
    private RecordAdapter mRecordAdapter;

    /**
     * page is the 1-based page last requested. all_page is the page count from the last successful
     * reply and stays 0 until then, so load-more is refused before the first reply arrives.
     */
    private int page = 1, all_page = 0;

    @Override
    protected void initView() {
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);
        recycler_more = (FamiliarRecyclerView) get(R.id.recycler_more);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        // Footer shown while a further page loads: it is added in
        // onBGARefreshLayoutBeginLoadingMore and removed when the reply or failure arrives.
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_more_list;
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
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        record_date = getIntent().getStringExtra("record_date");
        plan_date = getIntent().getStringExtra("plan_date");
        if (cur_role == 1) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
        initInto();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.img_right:
                // The add button forwards the date this screen was opened for to the task list,
                // under the same extra name.
                if (isPlan) {
                    mIntent.putExtra("plan_date", plan_date);
                } else if (isRecord) {
                    mIntent.putExtra("record_date", record_date);
                }
                starActivity(CommonTaskListActivity.class);
                break;
        }
    }

    private void initInto() {
        if (!TextUtils.isEmpty(record_date)) {
            isRecord = true;
            textTitle.setText(getString(R.string.record_activity));
            initRecordList();
            getDayRecord(record_date);
        } else if (!TextUtils.isEmpty(plan_date)) {
            isPlan = true;
            textTitle.setText(getString(R.string.plan));
            initPlanList();
            getDayPlan(plan_date);
        }
    }

    private void initPlanList() {
        mPlanAdapter = new PlanAdapter(recycler_more);
        mPlanAdapter.setDatas(mTaskPlans);
        recycler_more.setAdapter(mPlanAdapter);
        mPlanAdapter.setClick(new AdapterClickListener<PlanBean>() {
            @Override
            public void onClick(PlanBean o) {
                if (Utils.isFastClick()) return;
                // The plan id travels on mIntent. Role 1 opens the plan in the editor; other roles
                // get the read-only view.
                mIntent.putExtra("plan_id", o.getTask_plan_id());
                if (cur_role == 1) {
                    starActivity(CreatePlanActivity.class);
                } else {
                    starActivity(ShowPlanActivity.class);
                }
            }
        });
    }

    private void initRecordList() {
        mRecordAdapter = new RecordAdapter(recycler_more);
        mRecordAdapter.setDatas(mTaskRecords);
        recycler_more.setAdapter(mRecordAdapter);
        mRecordAdapter.setClick(new AdapterClickListener<RecordBean>() {
            @Override
            public void onClick(RecordBean o) {
                if (Utils.isFastClick()) return;
                // Both the tapped record's task id and this screen's record date are passed to the
                // record editor.
                mIntent.putExtra("task_id", o.getTask_id());
                mIntent.putExtra("record_date", record_date);
                starActivity(CreateRecordActivity.class);
            }
        });
    }

    private void getDayPlan(String date) {
        // A still-pending request is cancelled before mCall is replaced by the new one.
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = mTaskApi.getDayPlan(date, page);
        mCall.enqueue(new retrofit.Callback<PlanDayRequestBean>() {
            @Override
            public void onResponse(Response<PlanDayRequestBean> response, Retrofit retrofit) {
                endLoading();
                // When checkResponse returns true the page counter is rolled back. For example, a
                // failed load of page 3 leaves page at 2, so the next load-more asks for 3 again.
                // Page 1 is never rolled below 1.
                if (ErrorUtil.checkResponse(response)) {
                    if (page > 1) page--;
                    return;
                }
                if (response.body().getCode() == 0) {
                    handlePlanDay(response.body().getData().getList());
                    // all_page is updated after the rows are appended, and it decides whether the
                    // next load-more is allowed.
                    all_page = response.body().getData().getPg().getPage_count();
                } else {
                    if (page > 1) page--;
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                endLoading();
                if (page > 1) page--;
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void handlePlanDay(List<PlanBean> data) {
        mRefresh.endLoadingMore();
        mRefresh.endRefreshing();
        recycler_more.removeFooterView(mFootView);
        // A null or empty page hides the whole list, even if rows from earlier pages are still
        // held in mTaskPlans.
        if (data == null || data.size() == 0) {
            recycler_more.setVisibility(View.GONE);
        } else {
            recycler_more.setVisibility(View.VISIBLE);
            // Rows are appended, not replaced; refresh() is what clears the list before page 1 is
            // fetched again.
            mTaskPlans.addAll(data);
            mPlanAdapter.notifyDataSetChanged();
        }
    }

    private void getDayRecord(String date) {
        if (mCall != null) {
            mCall.cancel();
        }
        mCall = mTaskApi.getDayRecord(date, page);
        mCall.enqueue(new retrofit.Callback<RecordDayRequestBean>() {
            @Override
            public void onResponse(Response<RecordDayRequestBean> response, Retrofit retrofit) {
                endLoading();
                // Same rollback rules as the plan request: a rejected or failed page is stepped
                // back unless it is page 1.
                if (ErrorUtil.checkResponse(response)) {
                    if (page > 1) page--;
                    return;
                }
                if (response.body().getCode() == 0) {
                    handleRecordDay(response.body().getData().getList());
                    all_page = response.body().getData().getPg().getPage_count();
                } else {
                    if (page > 1) page--;
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                endLoading();
                if (page > 1) page--;
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void handleRecordDay(List<RecordBean> data) {
        mRefresh.endLoadingMore();
        mRefresh.endRefreshing();
        recycler_more.removeFooterView(mFootView);
        if (data == null || data.size() == 0) {
            recycler_more.setVisibility(View.GONE);
        } else {
            recycler_more.setVisibility(View.VISIBLE);
            mTaskRecords.addAll(data);
            mRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called first in every onResponse so that the refresh and load-more indicators and the footer
     * are cleared even when the reply carries an error code.
     */
    private void endLoading() {
        mRefresh.endLoadingMore();
        mRefresh.endRefreshing();
        recycler_more.removeFooterView(mFootView);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // The list is cleared and the adapter notified before the request, so page 1 is not
        // appended after the old rows.
        page = 1;
        if (isPlan) {
            mTaskPlans.clear();
            mPlanAdapter.notifyDataSetChanged();
            getDayPlan(plan_date);
        } else if (isRecord) {
            mTaskRecords.clear();
            mRecordAdapter.notifyDataSetChanged();
            getDayRecord(record_date);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Worked example: with all_page 3, the calls at page 1 and page 2 each allow another
        // request (page becomes 2, then 3). At page 3 this returns false and the layout stops
        // loading more. Returning true leaves the layout loading until a callback calls
        // endLoadingMore.
        if (all_page > page) {
            recycler_more.addFooterView(mFootView);
            page++;
            if (isPlan) {
                getDayPlan(plan_date);
            } else if (isRecord) {
                getDayRecord(record_date);
            }
            return true;
        }
        return false;
    }
}
