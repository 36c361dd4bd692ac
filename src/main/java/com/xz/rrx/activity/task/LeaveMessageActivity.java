/*
 * Shows a paged list of leave messages for either a task or a task application, and lets the user
 * post a new message. The intent extras choose the target, and a task id takes precedence over an
 * application id in loading, posting and the top-right action. loadMessage fetches the current
 * page and bindData appends the results. Pull-to-refresh resets to page 1 and clears the list.
 * Load-more advances the page only while the server-reported page count exceeds it, and loadFailed
 * rolls the page back. A successful post closes the activity instead of reloading the list.
 */
package com.xz.rrx.activity.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.adapter.LeaveMessageAdapter;
import com.xz.rrx.activity.task.bean.LeaveMessageBean;
import com.xz.rrx.activity.task.bean.LeaveMessageRequestBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 留言
 */
public class LeaveMessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private FamiliarRecyclerView mRecyclerLeave;
    private EditText edit_reply;

    private LeaveMessageAdapter mLeaveMessageAdapter;
    /**
     * Handed to the adapter in initListView; bindData appends to this instance and refresh clears
     * it, each followed by notifyDataSetChanged.
     */
    private List<LeaveMessageBean> mLeaveBeans = new ArrayList<>();
    private TextView text_reply;
    private String reply;
    /**
     * Read from preferences; a value of 1 routes the application detail action to
     * ApplyTaskActivity, and any other value routes it to TaskExamineActivity.
     */
    private int cur_role;
    private String task_id, apply_task_id;
    private boolean fromMessage;

    /**
     * page is the 1-based page last requested; all_page is the page count from the last successful
     * response and stays 0 until then, so load-more is refused before the first page arrives.
     */
    private int page = 1, all_page = 0;
    private BGARefreshLayout mRefresh;
    /**
     * Footer added when load-more starts and removed in bindData, which runs on both success and
     * failure.
     */
    private View mFootView;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_leave_message;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.leave_message));
        mRecyclerLeave = (FamiliarRecyclerView) get(R.id.recycler_leave_message);
        edit_reply = (EditText) get(R.id.edit_reply);
        text_reply = (TextView) get(R.id.text_reply);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        text_reply.setOnClickListener(this);

        initListView();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        apply_task_id = getIntent().getStringExtra("apply_id");
        task_id = getIntent().getStringExtra("task_id");
        // The extra key is read as "form_message"; the default of false hides the top-right action
        // below.
        fromMessage = getIntent().getBooleanExtra("form_message", false);

        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setOnClickListener(this);

        // Label precedence matches loadMessage: a task id wins over an application id, and with
        // neither set no label text is assigned.
        if (!TextUtils.isEmpty(task_id)) {
            textActionRight.setText(getString(R.string.task));
        } else if (!TextUtils.isEmpty(apply_task_id)) {
            textActionRight.setText(getString(R.string.apply_task));
        }
        //从消息过来 右上角显示,以及查看详情
        if (!fromMessage) {
            textActionRight.setVisibility(View.GONE);
        }

        // First fetch uses page 1; with neither id present loadMessage returns without a request
        // and the list stays empty.
        loadMessage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_reply:
                reply = edit_reply.getText().toString().trim();
                // Blank or whitespace-only input is ignored; the field is cleared before the
                // request is sent, while the text is kept in reply for createMessage to read.
                if (!TextUtils.isEmpty(reply)) {
                    edit_reply.setText("");
                    //隐藏键盘
                    Utils.hideInput(getActivity());
                    createMessage();
                }
                break;
            case R.id.text_action_right://右上角
                if (!TextUtils.isEmpty(task_id)) {
                    mIntent.putExtra("task_id", task_id);
                    starActivity(TaskDetailActivity.class);
                } else if (!TextUtils.isEmpty(apply_task_id)) {
                    //申请详情
                    mIntent.putExtra("message_id", apply_task_id);
                    // Both targets receive the application id under "message_id"; only the role
                    // decides which screen opens.
                    if (cur_role == 1)
                        starActivity(ApplyTaskActivity.class);
                    else
                        starActivity(TaskExamineActivity.class);
                }
                break;
        }
    }

    private void initListView() {
        mLeaveMessageAdapter = new LeaveMessageAdapter(mRecyclerLeave);
        mLeaveMessageAdapter.setDatas(mLeaveBeans);
        mRecyclerLeave.setAdapter(mLeaveMessageAdapter);
    }

    private void loadMessage() {
        if (!TextUtils.isEmpty(task_id)) {
            mCall = mTaskApi.getTaskMessageList(page, task_id);
        } else if (!TextUtils.isEmpty(apply_task_id)) {
            mCall = mTaskApi.getApplyMessageList(page, apply_task_id);
        } else {
            return;
        }
        mCall.enqueue(new Callback<LeaveMessageRequestBean>() {
            @Override
            public void onResponse(Response<LeaveMessageRequestBean> response, Retrofit retrofit) {
                // A false result from checkResponse lets the body be read; a true result, or a
                // nonzero code in the body, goes to loadFailed so the indicators stop and the page
                // is rolled back.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        //绑定数据
                        bindData(response.body().getData().getList());
                        // Stored after binding; for example, a page_count of 3 allows load-more
                        // from page 1 to 2 and from 2 to 3, then refuses.
                        all_page = response.body().getData().getPg().getPage_count();
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                        loadFailed();
                    }
                } else {
                    loadFailed();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
                loadFailed();
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindData(List<LeaveMessageBean> mData) {
        // Both indicators are ended and the footer removed before the null check, so a failed load
        // (mData null) still clears them.
        mRefresh.endLoadingMore();
        mRefresh.endRefreshing();
        mRecyclerLeave.removeFooterView(mFootView);

        if (mData != null) {
            mLeaveBeans.addAll(mData);
            mLeaveMessageAdapter.notifyDataSetChanged();
        }
    }

    private void loadFailed() {
        // Undoes the page++ done by load-more so the next attempt requests the same page again;
        // page never drops below 1.
        if (page > 1) {
            page--;
        }
        bindData(null);
    }

    /**
     * Task messages send task_id and application messages send task_request_id, each with the
     * trimmed reply as content; with neither id nothing is sent.
     */
    private void createMessage() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(task_id)) {
            params.put("task_id", task_id);
            params.put("content", reply);
            mCall = mTaskApi.createTaskMessage(params);
        } else if (!TextUtils.isEmpty(apply_task_id)) {
            params.put("task_request_id", apply_task_id);
            params.put("content", reply);
            mCall = mTaskApi.createApplyMessage(params);
        } else {
            return;
        }
        handleCall(mCall);
    }

    private void handleCall(Call<ResultBean> call) {
        // Only the success callback is supplied here, and it closes the activity rather than
        // refreshing the list.
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                //保存成功
                cancelActivity();
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resetting page and clearing the list first makes page 1 replace the old data instead of
        // being appended; all_page keeps its previous value until the new response arrives.
        page = 1;
        mLeaveBeans.clear();
        mLeaveMessageAdapter.notifyDataSetChanged();
        loadMessage();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // For example, with all_page 3 and page 3 nothing is requested and false tells the layout
        // there is no more; with page 2 the footer is added, page becomes 3 and that page is
        // fetched.
        boolean canLoadMore = all_page > page;
        if (canLoadMore) {
            mRecyclerLeave.addFooterView(mFootView);
            //加载更多
            page++;
            loadMessage();
        }
        return canLoadMore;
    }
}
