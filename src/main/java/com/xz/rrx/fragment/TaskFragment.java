package com.xz.rrx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.activity.task.bean.TaskRequestBean;
import com.xz.rrx.adapter.SuperSwipeAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.bean.EvenIntBean;
import com.xz.rrx.bean.EvenStringBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Task list with pull-to-refresh and paged load-more. It reloads from page 1 on every onStart,
 * after a status or order event, and after a task is stopped or given up.
 */
public class TaskFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private SuperSwipeAdapter<TaskBean> mTaskAdapter;
    private ListView mListView;
    private BGARefreshLayout mRefresh;
    private View mFootView;
    private TextView text_empty;
    private List<TaskBean> mTaskData = new ArrayList<>();
    private int cur_role;
    private String[] taskState;
    /**
     * page is 1-based. page_all is the server's page_count and stays 0 until the first successful
     * response, so load-more stays off until then.
     */
    private int page = 1;
    private int page_all = 0;
    private int cur_state = 0;
    private String cur_order = "";
    /**
     * When true, the next non-empty bindData builds a new adapter instead of notifying the current
     * one.
     */
    private boolean isRefresh = false;
    private Call<TaskRequestBean> mTaskCall;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initView() {

        mListView = (ListView) get(R.id.list_task);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        // The footer is added before the adapter is set, because older ListView versions reject
        // addFooterView after setAdapter. It stays visible until the first bindData removes it.
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mListView.addFooterView(mFootView);
        taskState = getResources().getStringArray(R.array.task_state);
        text_empty = (TextView) get(R.id.text_empty);
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cur_role decides what each row shows. Role 1 shows the manager; any other role shows the
        // executor.
        cur_role = mMainActivity.mPreferenceUtils.getIntParam("cur_role");
        initListView();
        // Registration is paired with unregister in onDestroy, so the two onEventMainThread
        // handlers run only between those calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is fetched again each time the fragment starts, not only on first creation.
        refresh();
    }

    private void initListView() {
        mTaskAdapter = new SuperSwipeAdapter<TaskBean>(getActivity(), mTaskData, R.layout.list_item_task) {
            @Override
            public void convert(ViewHolder helper, final TaskBean item, int position, int index) {
                helper.setText(R.id.text_title, item.getName());
                ImageView img = (ImageView) helper.getView(R.id.img_nick);

                if(cur_role == 1){
                    helper.setText(R.id.text_nick_name, item.getManager().getName() +
                            "(" + Utils.s(item.getManager().getOrg_name()) + ")");
                    helper.setText(R.id.text_phone, item.getManager().getPhone());
                    UploadUtils.getInstance().set48Image(getActivity(), item.getManager().getAvatar(),img);
                }else{
                    helper.setText(R.id.text_nick_name, item.getExecutor().getName());
                    helper.setText(R.id.text_phone, item.getExecutor().getPhone());
                    UploadUtils.getInstance().set48Image(getActivity(), item.getExecutor().getAvatar(), img);
                }
                if(TextUtils.isEmpty(item.getTask_no())){
                    helper.setText(R.id.text_code,"");
                }else{
                    helper.getView(R.id.text_code).setVisibility(View.VISIBLE);
                    helper.setText(R.id.text_code,item.getTask_no());
                }
                // A missing status becomes 0, which shows as unknown. A non-numeric status makes
                // parseInt throw NumberFormatException.
                int state = 0;
                if(!TextUtils.isEmpty(item.getStatus())){
                    state = Integer.parseInt(item.getStatus());
                }

                handleTaskState(helper, state);
                //点击头像进入用户信息
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isFastClick drops rapid repeat taps so the same screen is not opened
                        // twice.
                        if(!Utils.isFastClick()){
                            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                            intent.putExtra("is_detail", true);
                            if(cur_role == 1){
                                intent.putExtra("account_id", item.getManager().getAccount_id());
                            }else{
                                intent.putExtra("account_id", item.getExecutor().getAccount_id());
                            }
                            starIntent(intent);
                        }
                    }
                });
                //点击跳转到任务详情
                LinearLayout lin = (LinearLayout)helper.getView(R.id.lin_task);
                lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!Utils.isFastClick()){
                            Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                            // TaskBean is passed as an extra, so it has to stay Serializable or
                            // Parcelable.
                            intent.putExtra("task", item);
                            starIntent(intent);
                        }
                    }
                });
                TextView text_close = (TextView) helper.getView(R.id.cancel);
                // Role 2 gets "stop" and a deleteTask call. Every other role gets "give up" and
                // closeTask.
                if(cur_role == 2){
                    text_close.setText(getString(R.string.stop_task));
                }else{
                    text_close.setText(getString(R.string.give_up));
                }

                text_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(cur_role == 2){
                            stopTask(item.getTask_id());
                        }else{
                            giveUpTask(item.getTask_id());
                        }
                    }
                });

            }
        };
        mListView.setAdapter(mTaskAdapter);
    }

    /**
     * States 1–6 index into R.array.task_state, so that array needs at least 7 entries. Only
     * states 1 and 2 make the cancel button visible. For any other value the label is "未知", the
     * colour is left as it was, and the cancel button's visibility is not touched.
     */
    private void handleTaskState(ViewHolder helper,int state){
        String state_name = "未知";
        int color = 0;
        TextView text_cancel = (TextView) helper.getView(R.id.cancel);
        switch (state){
            case 1:
                state_name = taskState[1];
                color = getResources().getColor(R.color.state_green);
                text_cancel.setVisibility(View.VISIBLE);
                break;
            case 2:
                state_name = taskState[2];
                color = getResources().getColor(R.color.state_yellow);
                text_cancel.setVisibility(View.VISIBLE);
                break;
            case 3:
                state_name = taskState[3];
                color = getResources().getColor(R.color.state_gray);
                text_cancel.setVisibility(View.GONE);
                break;
            case 4:
                state_name = taskState[4];
                color = getResources().getColor(R.color.state_red);
                text_cancel.setVisibility(View.GONE);
                break;
            case 5:
                state_name = taskState[5];
                color = getResources().getColor(R.color.state_orange);
                text_cancel.setVisibility(View.GONE);
                break;
            case 6:
                state_name = taskState[6];
                color = getResources().getColor(R.color.state_orange);
                text_cancel.setVisibility(View.GONE);
                break;
        }
        helper.setText(R.id.text_state, state_name);
        // A color of 0 means no case matched, so the row's current text colour is kept.
        if(color != 0){
            helper.setTextColor(R.id.text_state, color);
        }
    }

    private void loadTask(){
        // Only the most recent request is kept in mCall. A later stop or give-up call replaces it.
        final int requestPage = page;
        final Call<TaskRequestBean> call = mTaskApi.getTask(page,cur_order,cur_state);
        mCall = call;
        mTaskCall = call;

        call.enqueue(new Callback<TaskRequestBean>() {
            @Override
            public void onResponse(Response<TaskRequestBean> response, Retrofit retrofit) {
                if(call != mTaskCall){
                    return;
                }
                // Code 0 means success. Any other code goes to handleError, with "task_list:"
                // prefixed to the message.
                if(response.body() != null && response.body().getCode() == 0){
                    if(response.body().getData() != null){
                        bindData(response.body().getData().getList());
                        // page_all is refreshed on every successful page and is what load-more
                        // compares against.
                        page_all = response.body().getData().getPg().getPage_count();
                    }else{
                        bindData(null);
                    }
                }else{
                    if(response.body() != null){
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), "task_list:"+response.body().getMessage());
                    }
                    endFailedLoad(requestPage);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                if(call != mTaskCall){
                    return;
                }
                ErrorUtil.serviceError(getActivity(), t);
                endFailedLoad(requestPage);
            }
        });
    }

    private void endFailedLoad(int requestPage){
        if(requestPage > 1){
            page = requestPage - 1;
        }
        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFootView);
        }
    }
    /**
     * Both the refresh and load-more indicators end here, whichever one started the request. A
     * null or empty page hides the list and shows the empty text, whatever page was requested.
     */
    public void bindData(List<TaskBean> data) {

        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFootView);
        }
        if(data == null || data.size() == 0){
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.task_empty));
            mListView.setVisibility(View.GONE);
        }else{
            text_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Rows are appended. refresh() has already cleared the list, so page 1 replaces the
            // old rows and later pages extend it.
            mTaskData.addAll(data);
            if(isRefresh){
                initListView();
                isRefresh = false;
            }else{
                mTaskAdapter.notifyDataSetChanged();
            }

        }
    }

    private void refresh() {
        page = 1;
        if(mTaskCall != null){
            mTaskCall.cancel();
        }
        mTaskData.clear();
        mTaskAdapter.notifyDataSetChanged();
        isRefresh = true;
        loadTask();
    }
    /**
     * An int event sets the status filter and reloads from page 1.
     */
    public void onEventMainThread(EvenIntBean state){
        cur_state = state.getValue();
        refresh();

    }
    /**
     * A string event sets the sort order and reloads from page 1.
     */
    public void onEventMainThread(EvenStringBean order_state){
        cur_order = order_state.getValue();
        refresh();
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean flag;
        if (page_all > page) {
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFootView);
            }
            page += 1;
            loadTask();
            flag = true;
        } else {
            if (mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mFootView);
            }
            flag = false;
        }
        return flag;
    }

    private void stopTask(String id){


        mCall = mTaskApi.deleteTask(id);
        handleCall(mCall);

    }
    private void giveUpTask(String id){
        mCall = mTaskApi.closeTask(id);
        handleCall(mCall);

    }

    /**
     * After a successful stop or give-up, the list is reloaded from page 1.
     */
    private void handleCall(Call<ResultBean> call){
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
               refresh();
            }
        });
    }
}
