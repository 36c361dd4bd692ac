/*
 * Lists message categories with their counts and opens a category's messages when a row is tapped.
 * initView sets up the refresh layout and the adapter over mMessageBeans; onResume and pull-down
 * refresh both call getCountInfo, whose response replaces the whole list. A row tap passes the
 * tapped CountInfoBean to NoticeDetailActivity, and the adapter's own click sends a mark-all-read
 * request for that category's type. Load-more is turned off.
 */
package com.xz.rrx.activity.notice;

import android.os.Bundle;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.notice.adapter.MessageAdapter;
import com.xz.rrx.activity.notice.bean.CountInfoBean;
import com.xz.rrx.activity.notice.bean.CountInfoRequestBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 消息
 */
public class MyNoticeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private FamiliarRecyclerView recycler_message;
    /**
     * Backing list handed to the adapter through setDatas; it is cleared and refilled in place so
     * the adapter keeps the same list.
     */
    private List<CountInfoBean> mMessageBeans = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    private BGARefreshLayout mRefresh;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.my_message));
        recycler_message = (FamiliarRecyclerView) get(R.id.recycler_message);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        // The adapter created here is used later by onResume and bindData.
        initMessageList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_my_message;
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
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the list before getCountInfo and notifies the adapter of the cleared list.
        if (mMessageBeans != null && mMessageBeans.size() > 0) {
            mMessageBeans.clear();
            mMessageAdapter.notifyDataSetChanged();
        }
        getCountInfo();
    }

    private void initMessageList() {
        mRefresh.setDelegate(this);// 为BGARefreshLayout 设置代理
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));// 设置下拉刷新和上拉加载更多的风格
        // The adapter is built around the recycler view and gets its data from setDatas on the
        // next line.
        mMessageAdapter = new MessageAdapter(recycler_message);
        mMessageAdapter.setDatas(mMessageBeans);
        recycler_message.setAdapter(mMessageAdapter);
        recycler_message.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int i) {
                // The tapped category bean is put on the inherited intent under
                // "message_count_info" and is cast to Serializable for that extra.
                mIntent.putExtra("message_count_info", (Serializable) mMessageBeans.get(i));
                starActivity(NoticeDetailActivity.class);
            }
        });
        // A separate adapter callback, apart from the row tap, that sends readAll for the category
        // it passes.
        mMessageAdapter.setClick(new AdapterClickListener<CountInfoBean>() {
            @Override
            public void onClick(CountInfoBean data) {
                readAll(data);
            }
        });
    }

    /**
     * 消息--提示数量
     */
    private void getCountInfo() {
        // Each call replaces the inherited mCall with a new count request.
        mCall = mTaskApi.getCountInfo();
        mCall.enqueue(new Callback<CountInfoRequestBean>() {
            @Override
            public void onResponse(Response<CountInfoRequestBean> response, Retrofit retrofitInstance) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        // Clearing when the response arrives means the latest response sets the
                        // whole list instead of being appended to an earlier one.
                        mMessageBeans.clear();
                        bindData(response.body().getData().getList());
                    } else {
                        // On the success path bindData stops the refresh indicator; this branch
                        // and onFailure stop it themselves.
                        mRefresh.endRefreshing();
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mRefresh.endRefreshing();
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    // 成功后要显示的数据
    private void bindData(List<CountInfoBean> mDatas) {
        mRefresh.endRefreshing();
        // An empty or null list leaves the already cleared list empty.
        if (mDatas == null || mDatas.size() == 0) {
            // An empty result leaves the already-cleared list empty, notifies the adapter and shows a toast.
            mMessageAdapter.notifyDataSetChanged();
            ToastUtils.showShort("空");
            return;
        }
        // Rows are appended only after the clear in onResponse, so the list holds only the current
        // response.
        mMessageBeans.addAll(mDatas);
        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getCountInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout there is never a further page to load.
        return false;
    }

    /**
     * 消息全部已读
     *
     * @param data
     */
    private void readAll(CountInfoBean data) {
        // The int type is sent as text, so type 3 is sent as "3".
        mBackCall = mTaskApi.readAll(data.getType() + "");
        mBackCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofitInstance) {
                if (!ErrorUtil.checkResponse(response)) {
                    // A successful reply does nothing here; the counts shown change only on the
                    // next getCountInfo.
                    if (response.body().getCode() != 0) {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request closes any loading dialog and reports the error message through
                // ErrorUtil.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

}
