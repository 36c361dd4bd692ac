/*
 * Shows a paged list of messages for one category, chosen by the CountInfoBean passed in under
 * "message_count_info". onCreate takes the category's label and type, sets up the adapter and
 * loads page 1 behind a loading dialog. Pull-down resets to page 1 through refresh, and pull-up
 * asks for the next page while page is below allPage. loadMessage is the single network path: on
 * success it appends rows through bindData and records the page count, and on an error or failure
 * it steps page back. Tapping an unread row sends a read-one request, and once a load has
 * succeeded, onResume reloads from page 1.
 */
package com.xz.rrx.activity.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.notice.adapter.MessageDetailAdapter;
import com.xz.rrx.activity.notice.bean.CountInfoBean;
import com.xz.rrx.activity.notice.bean.MessageDetailBean;
import com.xz.rrx.activity.notice.bean.MessageDetailRequestBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 消息详情
 *
 */
public class LMNoticeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private FamiliarRecyclerView recycler_message_detail;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place, and the adapter
     * is then notified.
     */
    private ArrayList<MessageDetailBean> mMessageDetailBeans = new ArrayList<>();
    private MessageDetailAdapter mMessageDetailAdapter;
    private BGARefreshLayout mRefresh;
    private CountInfoBean mCountInfo;
    private TextView text_empty;
    private View mFootView;
    /**
     * page is 1-based; allPage stays 0 until the first successful response sets it from the
     * server's page count.
     */
    private int allPage, page = 1;
    /**
     * Stays true until a load succeeds, so onResume does not repeat the load onCreate already
     * started.
     */
    private boolean isFirst = true;
    /**
     * The default type is replaced by the category's type when one is passed in, and that type is
     * sent with every page request.
     */
    private int type = 2, cur_role;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.message));
        recycler_message_detail = (FamiliarRecyclerView) get(R.id.recycler_message_detail);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        text_empty = (TextView) get(R.id.text_empty);
        // Footer view shown under the list while a further page is loading.
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRefresh.setDelegate(this);// 为BGARefreshLayout 设置代理
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));// 设置下拉刷新和上拉加载更多的风格
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_message_detail;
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
        mCountInfo = (CountInfoBean) getIntent().getSerializableExtra("message_count_info");
        // Without a category nothing else is set up: no adapter is created, no request is made and
        // only the empty text is shown.
        if (mCountInfo != null) {
            textTitle.setText(mCountInfo.getLabel());
            type = mCountInfo.getType();
            initListView();
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            loadMessage();
        } else {
            dataIsEmpty(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initListView() {
        mRefresh.setDelegate(this);// 为BGARefreshLayout 设置代理
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));// 设置下拉刷新和上拉加载更多的风格
        mMessageDetailAdapter = new MessageDetailAdapter(getActivity(), mMessageDetailBeans);
        recycler_message_detail.setAdapter(mMessageDetailAdapter);
        mMessageDetailAdapter.setClick(new AdapterClickListener<MessageDetailBean>() {
            @Override
            public void onClick(MessageDetailBean o) {
                // Only rows whose has_read is "0" send a read request; the local bean is not
                // changed here, so the row's look updates only after a reload.
                if (o.getHas_read().equals("0")) {
                    readOne(o);
                }
            }
        });
    }

    /***************************************分页加载数据****************************************/
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean has = false;
        // With allPage 3 and page 2, page becomes 3 and that page is requested; at page 3 the
        // footer is removed and false tells the layout that nothing more is loading.
        if (allPage > page) {
            page++;
            loadMessage();
            recycler_message_detail.addFooterView(mFootView);
            has = true;
        } else {
            recycler_message_detail.removeFooterView(mFootView);
        }
        return has;
    }

    /**
     * 刷新页面数据
     */
    private void refresh() {
        // Resetting to page 1 and clearing the list before the request keeps the reload from
        // appending to the old rows and lets bindData's page-1 empty check apply.
        page = 1;
        mMessageDetailBeans.clear();
        mMessageDetailAdapter.notifyDataSetChanged();
        loadMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the isFirst guard keeps that first pass from
        // sending a second request.
        if (!isFirst) {
            refresh();
        }
    }

    /***************************************数据提交****************************************/
    // 载入消息列表
    private void loadMessage() {
        mCall = mTaskApi.getMessageLists(page, type);
        mCall.enqueue(new Callback<MessageDetailRequestBean>() {
            @Override
            public void onResponse(Response<MessageDetailRequestBean> response, Retrofit retrofitInstance) {
                // Both refresh and load-more indicators are stopped, because this one callback
                // serves pull-down, pull-up and the initial load.
                DialogUtils.closeLoadingDialog();
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                // The body is read only when checkResponse returns false.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
                        // The page count recorded here is what onBGARefreshLayoutBeginLoadingMore
                        // compares page against.
                        allPage = response.body().getData().getPg().getPage_count();
                        if (isFirst) {
                            isFirst = false;
                        }
                    } else {
                        // Stepping page back lets the next pull-up ask for the same page again; a
                        // failed request for page 3 leaves page at 2, and the next pull-up moves
                        // it back to 3.
                        if (page > 1) page--;
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                mRefresh.endRefreshing();
                mRefresh.endLoadingMore();
                if (page > 1) page--;
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    // 成功后要显示的数据
    private void bindData(List<MessageDetailBean> mDatas) {
        boolean isEmpty = mDatas == null || mDatas.size() == 0;
        // The empty label appears only when page 1 returns nothing; any other result hides it, and
        // the list is appended only when dataIsEmpty returns false.
        isEmpty = dataIsEmpty(isEmpty && page == 1);
        if (isEmpty) return;
        mMessageDetailBeans.addAll(mDatas);
        mMessageDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 数据为空时要显示的值
     *
     * @param isEmpty
     */
    public boolean dataIsEmpty(boolean isEmpty) {
        // The result equals the argument, so callers can use it both to show the label and to
        // decide whether to stop.
        boolean resultBol = false;
        if (isEmpty) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.message_empty));
            resultBol = true;
        } else {
            text_empty.setVisibility(View.GONE);
        }
        return resultBol;
    }

    /**
     * 消息设为已读一条
     */
    private void readOne(MessageDetailBean data) {
        // Marks one message as read on the server by its msg_id; nothing happens locally on
        // success.
        mBackCall = mTaskApi.readOne(data.getMsg_id());
        CallUtils.handleCall(mBackCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {

            }
        });
    }
}
