/*
 * Shows the paged replies under one review and posts a new reply to it. The review comes from
 * either the "user_review_id" or the "org_review_id" extra, and whichever one is set chooses the
 * user or company endpoints for loading and posting. Tapping a reply in the list makes that reply
 * the target of the next post. Paging uses the same page and all_page scheme as the review list:
 * refresh resets to page 1, and load-more appends while pages remain. A successful post hands off
 * to cancelActivity instead of reloading.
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
import com.xz.rrx.activity.task.adapter.ReviewReplyAdapter;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.activity.task.bean.ReviewRequestBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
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

public class ReviewReplyActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private int cur_role;
    private EditText edit_reply;
    private TextView text_reply;
    private FamiliarRecyclerView mRecyclerReply;
    private List<ReviewBean> mReviewReplyBeans = new ArrayList<>();
    private BGARefreshLayout mRefresh;
    private ReviewReplyAdapter mReplyAdapter;
    private View mFootView;
    private int page = 1;
    private int all_page = 0;
    /**
     * At most one of these is expected to be set. The matching one is overwritten when the user
     * taps a reply in the list.
     */
    private String user_review_id, org_review_id;
    /**
     * Trimmed text captured in onClick and read later by createMessage.
     */
    private String reply;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.review_reply));
        mRecyclerReply = (FamiliarRecyclerView) get(R.id.recycler_review_reply);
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
    protected int getLayoutView() {
        return R.layout.activity_review_reply;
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
        user_review_id = getIntent().getStringExtra("user_review_id");
        org_review_id = getIntent().getStringExtra("org_review_id");
        // The first page loads once, here in onCreate; later reloads come only from the refresh
        // gesture.
        loadReply();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_reply:
                // Whitespace-only input trims to empty and is ignored. The field is cleared and
                // the keyboard hidden before the request, and the text survives in reply.
                reply = edit_reply.getText().toString().trim();
                if (!TextUtils.isEmpty(reply)) {
                    edit_reply.setText("");
                    Utils.hideInput(getActivity());
                    createMessage();
                }
                break;
        }
    }

    private void initListView() {
        mReplyAdapter = new ReviewReplyAdapter(mRecyclerReply);
        mReplyAdapter.setDatas(mReviewReplyBeans);
        mRecyclerReply.setAdapter(mReplyAdapter);
        mReplyAdapter.setClick(new AdapterClickListener<ReviewBean>() {
            @Override
            public void onClick(ReviewBean o) {
                // Puts the reply label plus the sender's name in the hint and opens the keyboard.
                // It then retargets the pending reply at the tapped item, using the same id field
                // that the screen was opened with.
                edit_reply.setHint(getString(R.string.reply) + o.getSender().getName());
                edit_reply.requestFocus();
                Utils.showInput(edit_reply, getActivity());
                if (!TextUtils.isEmpty(user_review_id)) {
                    user_review_id = o.getAccount_review_id();
                } else {
                    org_review_id = o.getOrg_review_id();
                }
            }
        });
    }

    private void loadReply() {
        // With no user review id, the company endpoint is used with org_review_id as given.
        if (!TextUtils.isEmpty(user_review_id)) {
            mCall = mTaskApi.getUserReviewReplay(page, user_review_id);
        } else {
            mCall = mTaskApi.getCompanyReviewReplay(page, org_review_id);
        }

        mCall.enqueue(new Callback<ReviewRequestBean>() {
            @Override
            public void onResponse(Response<ReviewRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
                        // Stored after binding, so load-more always checks the latest count.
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
     * Same rollback as the review list: the indicators are cleared first, then a failed load-more
     * moves page back so the same page is requested next time.
     */
    private void loadFailed() {
        bindData(null);
        if (page > 1) {
            page--;
        }
    }

    /**
     * Appends on success, and ends the refresh, load-more and footer state in every case. A null
     * list leaves the current rows as they are.
     */
    private void bindData(List<ReviewBean> data) {
        mRefresh.endLoadingMore();
        mRefresh.endRefreshing();
        mRecyclerReply.removeFooterView(mFootView);
        if (data != null) {
            mReviewReplyBeans.addAll(data);
            mReplyAdapter.notifyDataSetChanged();
        }
    }

    private void createMessage() {
        Map<String, String> params = new HashMap<>();
        // org_review_id is checked first here, while loadReply checks user_review_id first. Each
        // branch sends the content under a different key for the review id.
        if (!TextUtils.isEmpty(org_review_id)) {
            params.put("org_review_id", org_review_id);
            params.put("content", reply);
            mCall = mTaskApi.createCompanyReviewReply(params);
        } else {
            params.put("account_review_id", user_review_id);
            params.put("content", reply);
            LogUtils.e(user_review_id + " 用户回复" + reply);
            mCall = mTaskApi.createUserReviewReply(params);
        }

        handleCall(mCall);
    }

    private void handleCall(Call<ResultBean> call) {
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                // On success this calls cancelActivity rather than refreshing the reply list.
                cancelActivity();
            }
        });
    }

    private void refresh() {
        page = 1;
        mReviewReplyBeans.clear();
        mReplyAdapter.notifyDataSetChanged();
        loadReply();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with all_page = 2 and page = 1, the footer is added and page 2 is requested;
        // after that, 2 > 2 is false and the layout is told there is nothing left to load.
        if (all_page > page) {
            mRecyclerReply.addFooterView(mFootView);
            page++;
            loadReply();
            return true;
        }
        return false;
    }
}
