/*
 * Shows one task application for review, loaded by its request id, and lets the reviewer invite
 * the applicant to the team, reject the application with a reason, or go on to approve it.
 * onCreate picks the id and calls loadTask, whose callback hands the detail to bindData; bindData
 * fills the views and sets mTask, which most click actions need before they do anything. The
 * chosen products live in the public static checkedProduct list, which is copied into the adapter
 * on each onStart and cleared in onDestroy. The bottom dialog's buttons share onClick with the
 * page's rows, and a rejection goes through EditActivity and comes back in onActivityResult.
 */
package com.xz.rrx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.custom.CustomListActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.product.ChooseProductActivity;
import com.xz.rrx.activity.product.adapter.ProductImgAdapter;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.task.bean.ApplyTaskBean;
import com.xz.rrx.activity.task.bean.ApplyTaskRequestBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 审核任务
 * <p>
 * 1.跳转到产品选择
 */
public class TaskExamineActivity extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
     */
    public static TaskExamineActivity taskExamineActivity = null;

    /**
     * Static and public, so it outlives a single load; bindData replaces it with the server's
     * product list, and setProductImg copies whatever it holds at that moment.
     */
    public static List<ProductBean> checkedProduct = new ArrayList<>();//选中的产品

    private FamiliarRecyclerView mRecyclerProductImg;
    private ProductImgAdapter mProductImgAdapter;
    private ImageView img_description, img_reject_reason;

    private LinearLayout lin_reject_reason, lin_leave_message;

    private DialogPlus dialogCheck;
    private Button btn_agree, btn_reject, btn_leave_message;

    /**
     * Only declared and initialised here; nothing in this class reads or fills it.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();

    /**
     * Filled from EditActivity's "content" extra in onActivityResult and then passed straight to
     * rejectTask.
     */
    private String reject_reason = "";//流失原因
    /**
     * Comes from the "message_id" extra, but the id inside a passed-in task bean wins when both
     * are given.
     */
    private String task_request_id;//任务申请id
    private ApplyTaskBean mTaskBean;
    private String client = "";        //任务关联的客户或者线索
    private ScrollView mScrollView;

    private TextView text_name, text_phone, text_task_title, text_client, text_time, text_invite, text_state,
            text_description, text_reject_reason;
    private ImageView img_nick;
    /**
     * The detail returned by the server, as opposed to mTaskBean, which is only the bean passed in
     * the intent; it stays null until bindData gets non-null data.
     */
    private ApplyTaskBean mTask;

    private List<ProductBean> mProductBeans = new ArrayList<>();

    /**
     * Indexed by setTaskState at positions 1 to 4, so the resource array needs at least five
     * entries.
     */
    private String[] taskApplyState;
    private int cur_role;
    /**
     * Set only by setTaskState and read in bindData to decide whether the agree and reject buttons
     * are shown.
     */
    private boolean isApply = false;//是否是待审核的状态

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.task_examine));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_dialog);
        // The right header icon is the only way to open the examine dialog, via the img_right case
        // in onClick.
        imgRight.setOnClickListener(this);

        lin_reject_reason = (LinearLayout) get(R.id.lin_reject_reason);
        mRecyclerProductImg = (FamiliarRecyclerView) get(R.id.recycler_product_img);
        img_description = (ImageView) get(R.id.img_description_right);
        img_reject_reason = (ImageView) get(R.id.img_reason_right);
        lin_leave_message = (LinearLayout) get(R.id.lin_leave_message);
        mScrollView = (ScrollView) get(R.id.scroll);
        img_nick = (ImageView) get(R.id.img_nick);

        initText();
        initProductImg();
        initDialogCheck();
        taskApplyState = getResources().getStringArray(R.array.task_apply_state);

        // All these ids go to this activity's onClick, as do the dialog buttons wired in
        // initDialogCheck.
        setOnClickListener(this, R.id.text_invite, R.id.lin_reject_reason, R.id.lin_apply_description,
                R.id.lin_related_task, R.id.lin_client, R.id.lin_state, R.id.lin_leave_message, R.id.img_nick);

        cur_role = mPreferenceUtils.getIntParam("cur_role");

    }

    private void initText() {
        text_task_title = (TextView) get(R.id.text_task_title);
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        text_time = (TextView) get(R.id.text_time);
        text_invite = (TextView) get(R.id.text_invite);
        text_client = (TextView) get(R.id.text_client);
        text_state = (TextView) get(R.id.text_state);
        text_description = (TextView) get(R.id.text_apply_description);
        text_reject_reason = (TextView) get(R.id.text_reject_reason);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_task_examine;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkedProduct = new ArrayList<>();
        taskExamineActivity = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the product row on every start, so a change made to checkedProduct on another
        // screen shows once the user comes back.
        setProductImg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is published before the id is read, so other code can reach this activity
        // during the first load.
        taskExamineActivity = this;
        task_request_id = getIntent().getStringExtra("message_id");
        mTaskBean = (ApplyTaskBean) getIntent().getSerializableExtra("task");

        // The bean only supplies the id here; its other fields are not shown until the server copy
        // arrives in bindData.
        if (mTaskBean != null) {
            task_request_id = mTaskBean.getTask_request_id();
        }
        loadTask();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Repeated taps that Utils.isFastClick rejects are dropped before any action runs.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_nick:
                    if (mTask != null) {
                        Intent intent1 = new Intent(getActivity(), UserInfoActivity.class);
                        intent1.putExtra("user_info", mTask.getRequester());
                        starIntent(intent1);
                    }
                    break;
                case R.id.lin_client:
                    if (mTask != null && !TextUtils.isEmpty(mTask.getCustomer())) {
                        // Puts the extra on the inherited mIntent, which starActivity then
                        // launches; lin_related_task below does the same thing.
                        mIntent.putExtra("custom", mTask.getCustomer());
                        starActivity(CustomListActivity.class);
                    }
                    break;
                case R.id.lin_state:
                    if (mTask != null) {
                        mIntent.putExtra("task_state", text_state.getText().toString());
                        mIntent.putExtra("apply_task", mTask);
                        starActivity(StateActivity.class);
                    }
                    break;
                case R.id.lin_leave_message:
                case R.id.btn_leave_message:
                    // Shared by the page row and the dialog button, so the dialog is closed first
                    // when it happens to be open.
                    if (dialogCheck.isShowing()) {
                        dialogCheck.dismiss();
                    }
                    if (mTask != null) {
                        mIntent.putExtra("apply_id", mTask.getTask_request_id());
                        starActivity(LeaveMessageActivity.class);
                    }
                    break;
                case R.id.lin_reject_reason:
                    Utils.isShowContent(text_reject_reason, img_reject_reason);
                    Utils.toScrollBottom(mScrollView);

                    break;
                case R.id.text_invite:
                    inviteGroup();
                    break;
                case R.id.lin_apply_description:
                    Utils.isShowContent(text_description, img_description);
                    Utils.toScrollBottom(mScrollView);
                    break;
                case R.id.lin_related_task:
                    if (mTask != null && !TextUtils.isEmpty(mTask.getCustomer())) {
                        mIntent.putExtra("custom", mTask.getCustomer());
                        starActivity(CustomListActivity.class);
                    }
                    break;

                case R.id.btn_dialog_cancel:
                    dialogCheck.dismiss();
                    break;
                case R.id.btn_send_message:
                    if (mTask != null) {
                        // Opens a private chat with the applicant and passes a message built from
                        // the task by RongCloudEvent.
                        RongCloudEvent.getInstance().starPrivateTask(getActivity(), mTask.getRequester().getAccount_id(),
                                mTask.getRequester().getName(),
                                RongCloudEvent.getInstance().getApplyMessage(mTask));
                    }
                    dialogCheck.dismiss();
                    break;
                case R.id.btn_agree_apply:
                    dialogCheck.dismiss();
                    // Approval goes on only when the applicant's team status is 2 (joined, per
                    // setInviteState); any other status, or no loaded task, shows the team-state
                    // error instead.
                    if (mTask != null && mTask.getTeam_status() == 2) {
                        mIntent.putExtra("apply_task", mTask);
                        starActivity(TaskDetailActivity.class);
                    } else {
                        ToastUtils.showLong(getString(R.string.team_state_error));
                    }
                    break;
                case R.id.btn_reject_apply:
                    // Request code 95 is used both as an extra and as the request code, and
                    // onActivityResult matches it to start the rejection.
                    Intent intent = new Intent(getActivity(), EditActivity.class);
                    intent.putExtra("title", getString(R.string.apply_reject_reason));
                    intent.putExtra("request_code", 95);
                    startActivityForResult(intent, 95);
                    dialogCheck.dismiss();
                    break;
                case R.id.img_right:

                    dialogCheck.show();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result that carries data with code 95 triggers a
        // reject, even if "content" is null.
        if (data != null) {
            String content = data.getStringExtra("content");
            if (requestCode == 95) {
                reject_reason = content;
                rejectTask(reject_reason);
            }
        }
    }

    private void initProductImg() {
        // Builds a new adapter each call and binds it to the current mProductBeans, which is why
        // setProductImg calls this again after swapping the list.
        mProductImgAdapter = new ProductImgAdapter(mRecyclerProductImg);
        mProductImgAdapter.setDatas(mProductBeans);
        mRecyclerProductImg.setAdapter(mProductImgAdapter);
        mProductImgAdapter.setClick(new AdapterClickListener<ProductBean>() {
            @Override
            public void onClick(ProductBean o) {
                if (mTask == null) {
                    return;
                }
                // A tap on any product opens ChooseProductActivity for the task's manager,
                // whatever item was tapped; before the task loads, taps are ignored.
                mIntent.putExtra("product_manager_id", mTask.getManager().getAccount_role_id());
                mIntent.putExtra("index", 2);
                starActivity(ChooseProductActivity.class);
            }
        });
    }


    public void initDialogCheck() {
        // A bottom sheet with a transparent background whose content comes from dialog_examine; it
        // is built once and reused for every show and dismiss.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_examine))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button sendMessage = (Button) content.findViewById(R.id.btn_send_message);
        // Agree and reject are kept as fields because bindData shows or hides them by isApply; the
        // other buttons only need listeners.
        btn_agree = (Button) content.findViewById(R.id.btn_agree_apply);
        btn_reject = (Button) content.findViewById(R.id.btn_reject_apply);
        btn_leave_message = (Button) content.findViewById(R.id.btn_leave_message);


        cancel.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        btn_reject.setOnClickListener(this);
        btn_leave_message.setOnClickListener(this);

    }

    /**
     * 获取审核任务详情
     */
    private void loadTask() {
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        // With no request id, the call uses the fixed id 6; a non-numeric id makes
        // Integer.parseInt throw NumberFormatException before any request is sent.
        if (TextUtils.isEmpty(task_request_id)) {
            mCall = mTaskApi.getApplyTaskDetail(6);
        } else {
            mCall = mTaskApi.getApplyTaskDetail(Integer.parseInt(task_request_id));
        }
        mCall.enqueue(new Callback<ApplyTaskRequestBean>() {
            @Override
            public void onResponse(Response<ApplyTaskRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                // The body is read only when ErrorUtil.checkResponse returns false; a code 0 body
                // goes to bindData and any other code goes to ErrorUtil.handleError.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {

                        bindData(response.body().getData());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }

    /**
     * 加载成功绑定数据
     */
    private void bindData(ApplyTaskBean data) {

        // A null detail only shows a toast, so mTask keeps any earlier value and the views are
        // left as they were.
        if (data == null) {
            ToastUtils.showShort(getString(R.string.error_message));
        } else {
            mTask = data;
            // Requester must be non-null here and in the next lines, since its fields are read
            // without checks.
            UploadUtils.getInstance().set48Image(getActivity(), data.getRequester().getAvatar(), img_nick);
            text_task_title.setText(Utils.s(data.getName()));
            text_name.setText(Utils.s(data.getRequester().getName()));
            text_phone.setText(Utils.s(data.getRequester().getPhone()));
            // created_at must have at least 10 characters or substring throws; a 19-character
            // timestamp is cut to its first 10.
            text_time.setText(data.getCreated_at().substring(0, 10));
            if (data.getHas_msg() == 0) {
                lin_leave_message.setVisibility(View.GONE);
            } else {
                lin_leave_message.setVisibility(View.VISIBLE);
            }
            //根据申请状态不同显示不同的界面
            setTaskState(data.getStatus());
            // The server list becomes the shared static list; it must not be null, because
            // setProductImg passes it to addAll.
            checkedProduct = data.getProducts();
            setProductImg();

            if (isApply) {
                btn_agree.setVisibility(View.VISIBLE);
                btn_reject.setVisibility(View.VISIBLE);
            } else {
                btn_agree.setVisibility(View.GONE);
                btn_reject.setVisibility(View.GONE);
            }


            text_client.setText(Utils.s(data.getCustomer()));
            text_description.setText(Utils.s(data.getRequest_msg()));
            // An empty reject message leaves the text view as it was, so a reload never clears an
            // earlier reason.
            if (!TextUtils.isEmpty(data.getReject_msg())) {
                text_reject_reason.setText(data.getReject_msg());
            }
            setInviteState(data.getTeam_status());

        }
    }

    private void setProductImg() {
        // A fresh list each time, so the adapter never holds the static list itself and later
        // edits to checkedProduct need another call to show up.
        mProductBeans = new ArrayList<>();
        mProductBeans.addAll(checkedProduct);
        initProductImg();
    }

    /**
     * 设置邀请状态
     *
     * @param state 1已申请，2已加入，3已邀请
     */
    private void setInviteState(int state) {
        switch (state) {
            // Status 1 and any unknown value give the same enabled blue invite button; 3 shows it
            // greyed and disabled, and 2 hides it.
            case 1:
                text_invite.setText(getString(R.string.group_invite));
                text_invite.setBackgroundResource(R.drawable.bg_btn_round_blue_select);
                text_invite.setTextColor(getResources().getColor(R.color.blue));
                text_invite.setEnabled(true);
                text_invite.setVisibility(View.VISIBLE);
                break;
            case 2:
                text_invite.setVisibility(View.GONE);
                break;
            case 3:
                text_invite.setText(getString(R.string.invite_ed));
                text_invite.setBackgroundResource(R.drawable.bg_btn_round_gray_select);
                text_invite.setTextColor(getResources().getColor(R.color.text_color_D5));
                text_invite.setEnabled(false);
                text_invite.setVisibility(View.VISIBLE);
                break;
            default:
                text_invite.setText(getString(R.string.group_invite));
                text_invite.setBackgroundResource(R.drawable.bg_btn_round_blue_select);
                text_invite.setTextColor(getResources().getColor(R.color.blue));
                text_invite.setEnabled(true);
                text_invite.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 根据申请状态不同显示不同的界面
     */
    private void setTaskState(String state) {
        // The state must be non-null or equals throws; a value other than "1" to "4" changes
        // nothing, so the old text and isApply stay.
        if (state.equals("1")) {
            text_state.setText(taskApplyState[1]);
            lin_reject_reason.setVisibility(View.GONE);
            isApply = true;

        } else if (state.equals("2")) {
            text_state.setText(taskApplyState[2]);
            lin_reject_reason.setVisibility(View.GONE);
            isApply = false;


        } else if (state.equals("3")) {
            text_state.setText(taskApplyState[3]);
            // Only the rejected status ("3") shows the reject-reason row.
            lin_reject_reason.setVisibility(View.VISIBLE);
            isApply = false;


        } else if (state.equals("4")) {
            text_state.setText(taskApplyState[4]);
            lin_reject_reason.setVisibility(View.GONE);
            isApply = false;

        }

    }

    /**
     * 邀请加入团队
     */
    private void inviteGroup() {
        if (mTask == null) {
            return;
        }

        // Reached from the invite text, which setInviteState disables for status 3 and hides for
        // status 2.
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.invite_ing));

        // The invite sends the requester's role id together with the request id of the loaded
        // task.
        mCall = mTaskApi.invite(mTask.getRequester_role_id(), mTask.getTask_request_id());

        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        // On success the detail is reloaded, so the invite button and states are
                        // redrawn from the server's new values rather than changed here.
                        loadTask();
                        ToastUtils.showShort(getString(R.string.invite_success));
                    } else {
                        DialogUtils.closeLoadingDialog();
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t);
            }
        });
    }

    /**
     * 拒绝
     *
     * @param msg 拒绝理由
     */
    private void rejectTask(final String msg) {
        if (mTask == null) {
            return;
        }
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));

        // Logs the request id, message and current status at debug level before the call.
        LogUtils.d("任务id" + mTask.getTask_request_id() + "msg" + msg + "state" + mTask.getStatus());
        mCall = mTaskApi.rejectTask(mTask.getTask_request_id(), msg);
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {

                // Unlike inviteGroup, the loading dialog is not closed on success; the loadTask
                // that follows shows it again and its callback closes it.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        loadTask();
                        // Hiding the header icon means the examine dialog cannot be opened again
                        // after a successful reject.
                        imgRight.setVisibility(View.GONE);
                    } else {
                        DialogUtils.closeLoadingDialog();
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                } else {
                    // When checkResponse flags the response, only the dialog is closed; any error
                    // handling is left to ErrorUtil.
                    DialogUtils.closeLoadingDialog();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network or parse failures close the dialog and hand the throwable to
                // ErrorUtil.serviceError; mTask and the views stay unchanged.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t);
            }
        });

    }

}
