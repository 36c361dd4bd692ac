/*
 * Shows one plan read-only. onCreate requests the plan by the plan_id intent extra, then fills in
 * the date, remind time and content. When the plan has a task with an executor, it also fills the
 * executor and task fields. Reply code 11 replaces the scrolling content with a plan-error
 * message; other non-zero codes go to ErrorUtil.
 */
package com.xz.rrx.activity.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.plan.bean.PlanRequestBean;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 任务-计划-普通员工
 */
public class ShowPlanActivity extends BaseActivity {
    private String plan_id;
    private TextView text_name, text_phone, text_state, text_code, text_company,
            text_time, text_title, text_content, text_empty;
    private ImageView img_nick;
    private TaskBean mTask;

    @Override
    protected void initView() {
        // getPlanDetail sends this value, so it has to be set before that request runs.
        plan_id = getIntent().getStringExtra("plan_id");
        textTitle.setText(getString(R.string.create_plan));
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        text_title = (TextView) get(R.id.text_task_title);
        text_state = (TextView) get(R.id.text_state);
        text_code = (TextView) get(R.id.text_code);
        text_company = (TextView) get(R.id.text_company);
        text_time = (TextView) get(R.id.text_time);
        text_content = (TextView) get(R.id.text_content);
        img_nick = (ImageView) get(R.id.img_nick);
        text_empty = (TextView) get(R.id.text_empty);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_show_plan;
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
        getPlanDetail();
    }

    private void setTaskData() {
        // Avatar, name, phone, state, task number and title are all filled only when the task has
        // an executor; without one these views are left as they are.
        if (mTask.getExecutor() != null) {
            UploadUtils.getInstance().set36Image(getActivity(), mTask.getExecutor().getAvatar(), img_nick);
            text_name.setText(Utils.s(mTask.getExecutor().getName()));
            text_phone.setText(Utils.s(mTask.getExecutor().getPhone()));
            // status is parsed as an int before it is shown through the task_state array; a
            // non-numeric value throws NumberFormatException.
            setTaskState(text_state, Integer.parseInt(mTask.getStatus()), getResources().getStringArray(R.array.task_state));
            text_code.setText(Utils.s(mTask.getTask_no()));
            text_title.setText(Utils.s(mTask.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void getPlanDetail() {
        // The loading dialog is closed in both onResponse and onFailure.
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        mCall = mTaskApi.getPlanDetail(plan_id);
        mCall.enqueue(new retrofit.Callback<PlanRequestBean>() {
            @Override
            public void onResponse(Response<PlanRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                // When checkResponse returns true the method ends here, with the dialog already
                // closed and nothing bound.
                if (ErrorUtil.checkResponse(response)) {
                    return;
                }
                if (response.body().getCode() == 0) {
                    bindData(response.body().getData());
                } else if (response.body().getCode() == 11) {
                    get(R.id.scroll).setVisibility(View.GONE);
                    text_empty.setVisibility(View.VISIBLE);
                    text_empty.setText(getString(R.string.plan_error));
                } else {
                    ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void bindData(PlanBean data) {
        if (data != null) {
            String date_str = "";
            String time = "";
            // Takes the first 10 characters as the date and characters 11 to 15 as the time. For a
            // value shaped like "yyyy-MM-dd HH:mm:ss", that gives "yyyy-MM-dd" and "HH:mm".
            // Non-empty values shorter than 10 or 16 characters throw
            // StringIndexOutOfBoundsException.
            if (!TextUtils.isEmpty(data.getDate())) {
                date_str = Utils.s(data.getDate().substring(0, 10));
            }
            if (!TextUtils.isEmpty(data.getRemind_time())) {
                time = Utils.s(data.getRemind_time().substring(11, 16));
            }
            // A missing date or remind time leaves that part empty, so the text can start or end
            // with the joining space.
            text_time.setText(date_str + " " + time);
            text_content.setText(Utils.s(data.getContent()));
            mTask = data.getTask();
            if (mTask != null) {
                setTaskData();
            }
        }
    }

}
