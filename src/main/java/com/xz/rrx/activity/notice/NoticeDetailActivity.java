/*
 * Shows a paged list of notices for one category, which arrives in the launching intent, and opens
 * the matching screen when a notice is tapped. onCreate reads the category and the user's role,
 * builds the adapter and requests page 1. Pulling down, a successful invite action, or any resume
 * after the first successful load resets to page 1, while load-more asks for the next page until
 * allPage is reached. Every request ends in bindData or loadFailed, and both stop the refresh
 * indicators and remove the footer. Taps mark unread notices read, then build the shared mIntent
 * that the handle methods fill and launch.
 */
package com.xz.rrx.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.audio.PlayRecordingActivity;
import com.xz.rrx.activity.common.video.PlayVideo;
import com.xz.rrx.activity.notice.adapter.MessageDetailAdapter;
import com.xz.rrx.activity.notice.bean.CountInfoBean;
import com.xz.rrx.activity.notice.bean.MessageDetailBean;
import com.xz.rrx.activity.notice.bean.MessageDetailRequestBean;
import com.xz.rrx.activity.plan.ShowPlanActivity;
import com.xz.rrx.activity.record.ShowRecordTextActivity;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.task.LeaveMessageActivity;
import com.xz.rrx.activity.task.ReviewDetailActivity;
import com.xz.rrx.activity.task.ReviewReplyDetailActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.TaskExamineActivity;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.DeleteClickListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class NoticeDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private MessageDetailAdapter mMessageDetailAdapter;
    private FamiliarRecyclerView recycler_message_detail;
    /**
     * Backing list shared with the adapter, so changes must be followed by notifyDataSetChanged;
     * refresh clears it and bindData appends each loaded page.
     */
    private ArrayList<MessageDetailBean> mMessageDetailBeans = new ArrayList<>();
    /**
     * One-based page last requested; load-more raises it before the request and loadFailed lowers
     * it again.
     */
    private int page = 1;
    private BGARefreshLayout mRefresh;
    /**
     * Page count from the last successful response; it stays 0 until then, so load-more is refused
     * before the first page arrives.
     */
    private int allPage;
    private View mFootView;
    private CountInfoBean mCountInfo;
    /**
     * Notice category sent to the server and used to route taps; the default is replaced by the
     * category from the intent.
     */
    private int type = 2;
    /**
     * Cleared only after a successful load, so the onResume that follows onCreate does not start a
     * second request alongside the first.
     */
    private boolean isFirst = true;
    private TextView text_empty;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.message));
        recycler_message_detail = (FamiliarRecyclerView) get(R.id.recycler_message_detail);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        text_empty = (TextView) get(R.id.text_empty);
        // The footer is inflated once and added or removed around each load-more request.
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRefresh.setDelegate(this);
        // The true argument turns on the load-more footer behaviour of the refresh layout.
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_message_detail;
    }


    private int cur_role;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Role 1 is routed to ApplyTaskActivity and any other role to TaskExamineActivity in the
        // task and team handlers.
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        mCountInfo = (CountInfoBean) getIntent().getSerializableExtra("message_count_info");
        if (mCountInfo != null) {
            textTitle.setText(mCountInfo.getLabel());
            type = mCountInfo.getType();
            initListView();
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            loadMessage();

        } else {
            // Without count info no adapter is built and no request is made; isFirst stays true,
            // so onResume never calls refresh either.
            dataIsEmpty(true);
        }
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 监听事件
     */
    private void initListView() {
        mMessageDetailAdapter = new MessageDetailAdapter(getActivity(), mMessageDetailBeans);
        mMessageDetailAdapter.setCur_role(cur_role);
        recycler_message_detail.setAdapter(mMessageDetailAdapter);
        mMessageDetailAdapter.setClick(new AdapterClickListener<MessageDetailBean>() {
            @Override
            public void onClick(MessageDetailBean o) {
                // A value of "0" marks an unread notice; it is reported read on every kind of
                // click, before any navigation.
                if (o.getHas_read().equals("0")) {
                    readOne(o);
                }
                if (!TextUtils.isEmpty(o.getType())) {
                    // The notice's own type routes only when it is 40 or more, covering plan,
                    // record and leave-message codes; smaller codes fall back to the category.
                    // Example: a notice typed "43" in category 2 goes to handleRecord, while "31"
                    // in category 30 goes to handleReview, which reads 31 again.
                    int t = Integer.parseInt(o.getType());
                    if (t >= 40) {
                        handleMessageType(t, o);
                    } else {
                        handleMessageType(type, o);
                    }
                } else {
                    handleMessageType(type, o);
                }
            }
        });

        mMessageDetailAdapter.setDeleteClick(new DeleteClickListener<MessageDetailBean>() {
            @Override
            public void onClick(MessageDetailBean o) {
                if (o.getHas_read().equals("0")) {
                    readOne(o);
                }
                // In the team-invitation category, delete declines the invite by sending state 3;
                // in other categories it only marks the notice read.
                if (type == 1 && o.getRef_data() != null) { //团队邀请
                    //忽略
                    handleInvite(o, 3);
                }
            }
        });

        mMessageDetailAdapter.setBtnClick(new AdapterClickListener<MessageDetailBean>() {
            @Override
            public void onClick(MessageDetailBean o) {
                if (o.getHas_read().equals("0")) {
                    readOne(o);
                }
                if (type == 1) { //邀请
                    if (o.getRef_data() != null) {
                        // Accepting, by sending state 2, happens only while the invitation status
                        // is 1; any other status ignores the button.
                        int invite_state = Integer.parseInt(o.getRef_data().getStatus());
                        if (invite_state == 1) {
                            handleInvite(o, 2);
                        }
                    }
                } else if (type == 50) { //留言记录
                    //回复留言
                    handleLeaveMessage(o);
                }
            }
        });
    }

    /**
     * The type parameter hides the field, so routing uses the value chosen by the click listener.
     * Codes with no case do nothing.
     */
    private void handleMessageType(int type, MessageDetailBean o) {
        // A fresh intent per tap keeps extras from an earlier notice out of this launch;
        // handleRecord, handleReview and handleTeam add to it.
        mIntent = new Intent(); // no extras of the notice tapped before
        switch (type) {
            case 1:
                handleTeam(o);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 200:
                mIntent.putExtra("message_id", o.getRef_id());
                if (cur_role == 1) {
                    starActivity(ApplyTaskActivity.class);
                } else {
                    starActivity(TaskExamineActivity.class);
                }
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 300:
                mIntent.putExtra("task_id", o.getRef_id());
                starActivity(TaskDetailActivity.class);
                break;
            case 30:
                handleReview(o);
                break;
            case 40:
            case 41:
            case 42:
                mIntent.putExtra("plan_id", o.getRef_id());
                starActivity(ShowPlanActivity.class);
                break;
            case 43:
            case 44:
                handleRecord(o);
                break;
            case 50: //留言记录
            case 51:
            case 52:
                handleLeaveMessage(o);
                break;
        }
    }

    private void handleRecord(MessageDetailBean o) {
        if (o.getRef_data() != null && !TextUtils.isEmpty(o.getRef_data().getType())) {
            // Record kinds: 1 shows the text record, 2 plays the first audio file and 3 plays the
            // first video file. An empty or missing file list starts nothing.
            int type = Integer.parseInt(o.getRef_data().getType());
            switch (type) {
                case 1: //文字
                    mIntent.putExtra("record_id", o.getRef_data().getTask_action_record_id());
                    starActivity(ShowRecordTextActivity.class);
                    break;
                case 2: //音频
                    List<FileBean> audio = o.getRef_data().getAudio();
                    if (audio != null && audio.size() > 0) {
                        mIntent.putExtra("record_id", o.getRef_data().getTask_action_record_id());
                        mIntent.putExtra("file_bean", audio.get(0));
                        starActivity(PlayRecordingActivity.class);
                    }
                    break;
                case 3: //视频
                    List<FileBean> video = o.getRef_data().getVideo();
                    if (video != null && video.size() > 0) {
                        mIntent.putExtra("record_id", o.getRef_data().getTask_action_record_id());
                        mIntent.putExtra("file_bean", video.get(0));
                        starActivity(PlayVideo.class);
                    }
                    break;
            }
        }
    }

    private void handleLeaveMessage(MessageDetailBean o) {
        // This builds its own intent because the reply button calls it directly, without going
        // through handleMessageType.
        mIntent = new Intent();
        if (!TextUtils.isEmpty(o.getType())) {
            int t = Integer.parseInt(o.getType());
            // Type 51 passes the application id and 52 passes the task id; any other type, such as
            // 50, opens the screen with only the form_message flag. Nothing starts when the type
            // is empty.
            if (t == 51) {
                mIntent.putExtra("apply_id", o.getRef_data().getTask_request_id());
            } else if (t == 52) { //任务
                mIntent.putExtra("task_id", o.getRef_data().getTask_id());
            }
            mIntent.putExtra("form_message", true);
            starActivity(LeaveMessageActivity.class);
        }
    }

    private void handleReview(MessageDetailBean o) {
        if (!TextUtils.isEmpty(o.getType())) {
            int t = Integer.parseInt(o.getType());
            // Codes 31 and 32 carry a user review id and 33 and 34 an organisation review id; 31
            // and 33 open the review itself, while 32 and 34 open the reply with the parent review
            // id when ref_data is present.
            switch (t) {
                case 31: //直接点评
                    mIntent.putExtra("user_review_id", o.getRef_id());
                    starActivity(ReviewDetailActivity.class);
                    break;
                case 32: //回复点评
                    mIntent.putExtra("user_review_id", o.getRef_id());
                    if (o.getRef_data() != null) {
                        mIntent.putExtra("parent_review_id", o.getRef_data().getReview_id());
                    }
                    starActivity(ReviewReplyDetailActivity.class);
                    break;
                case 33:
                    mIntent.putExtra("org_review_id", o.getRef_id());
                    starActivity(ReviewDetailActivity.class);
                    break;
                case 34:
                    mIntent.putExtra("org_review_id", o.getRef_id());
                    if (o.getRef_data() != null) {
                        mIntent.putExtra("parent_review_id", o.getRef_data().getReview_id());
                    }
                    starActivity(ReviewReplyDetailActivity.class);
                    break;
            }
        }
    }

    private void handleTeam(MessageDetailBean o) {
        if (o.getRef_data() != null) {
            // A request id of "0" or empty means there is no linked application, so the tap does
            // nothing.
            if (!TextUtils.isEmpty(o.getRef_data().getTask_request_id()) && !o.getRef_data().getTask_request_id().equals("0")) {
                mIntent.putExtra("message_id", o.getRef_data().getTask_request_id());
                if (cur_role == 1) {
                    starActivity(ApplyTaskActivity.class);
                } else {
                    starActivity(TaskExamineActivity.class);
                }
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        LogUtils.e("下拉啦" + page);
        refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Example: with allPage 3 and page 2, the footer is shown, page becomes 3 and a request
        // starts, returning true; at page 3 it returns false and nothing loads.
        if (allPage > page) {
            recycler_message_detail.addFooterView(mFootView);
            page++;
            LogUtils.e("上啦" + page);
            loadMessage();
            return true;
        }
        LogUtils.e("不让上啦" + page);
        return false;
    }

    private void refresh() {
        page = 1;
        // The list is cleared and the adapter notified before the request, so old rows are not
        // shown and the reloaded first page is not appended after them.
        mMessageDetailBeans.clear();
        mMessageDetailAdapter.notifyDataSetChanged();
        loadMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            refresh();
        }
    }

    private void loadMessage() {
        // mCall is overwritten here; page and type are read when the request is built, so page
        // must already be updated.
        mCall = mTaskApi.getMessageLists(page, type);
        mCall.enqueue(new retrofit.Callback<MessageDetailRequestBean>() {
            @Override
            public void onResponse(Response<MessageDetailRequestBean> response, Retrofit retrofit) {
                // The loading dialog is closed on every outcome, including an error code and a
                // network failure.
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
                        // allPage is taken after binding, so the next load-more check uses the
                        // count from the latest page.
                        allPage = response.body().getData().getPg().getPage_count();
                        if (isFirst) {
                            isFirst = false;
                        }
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

    private void loadFailed() {
        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        recycler_message_detail.removeFooterView(mFootView);
        if (page > 1) {
            // This rolls back the increment made by load-more so the same page is retried next
            // time. Example: a failed page-3 request leaves page at 2. Page 1 is never lowered.
            page--;
        }
    }

    private void bindData(List<MessageDetailBean> data) {
        mRefresh.endRefreshing();
        mRefresh.endLoadingMore();
        recycler_message_detail.removeFooterView(mFootView);
        // The empty message appears only when page 1 comes back empty; an empty later page just
        // hides it and appends nothing.
        if (dataIsEmpty((data == null || data.size() == 0) && page == 1)) {
            return;
        }
        mMessageDetailBeans.addAll(data);
        LogUtils.e("数据 " + mMessageDetailBeans.size());
        mMessageDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Returns its argument, so callers can use it both to update the empty text and as a guard.
     */
    public boolean dataIsEmpty(boolean isEmpty) {
        if (isEmpty) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.message_empty));
            return true;
        } else {
            text_empty.setVisibility(View.GONE);
            return false;
        }
    }

    private void readOne(MessageDetailBean data) {
        // The read request runs on its own call field, so it does not replace mCall while a list
        // request is pending. The success callback is empty, so the row is not refreshed here.
        mBackCall = mTaskApi.readOne(data.getMsg_id());
        CallUtils.handleCall(mBackCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
            }
        }, true);
    }

    /**
     * 处理组队邀请
     */
    private void handleInvite(MessageDetailBean data, int state) {
        // The state is sent as a string, 2 to accept and 3 to decline, and on success the list
        // reloads from page 1 to show the new invitation status.
        mCall = mTaskApi.handleInvite(data.getRef_data().getTeam_invite_id(), "" + state);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                refresh();
            }
        });
    }
}
