/*
 * Screen that creates, shows, edits or deletes one plan for a task. The presence of a plan_id
 * extra decides the mode: without it a Save action posts a new plan for the task passed in the
 * task extra; with it the plan is fetched and bound into the form, and an overflow icon opens a
 * bottom dialog whose two action buttons save or delete. The fields date_str, time and content
 * hold the form state shared by the pickers, the text watcher, bindData and the three request
 * methods. Create and delete close the screen on success, while update reloads the plan.
 */
package com.xz.rrx.activity.plan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.plan.bean.PlanRequestBean;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CreatePlanActivity extends BaseActivity {

    /**
     * Set only in initView, true when plan_id was passed; onCreate reads it to decide whether to
     * load the plan.
     */
    private boolean isDetail = false;
    private String plan_id;
    private TaskBean mTask;

    private TextView text_name;
    private TextView text_phone;
    private TextView text_title;
    private TextView text_state;
    private TextView text_code;
    private TextView text_company;
    private TextView text_date;
    private TextView text_time;
    private TextView text_count;

    private ImageView img_nick;
    private EditText edit_content;

    private TimePickerView pvDate;
    private TimePickerView pvTime;

    private String date_str;
    private String time;
    private String content;
    @Override
    protected void initView() {
        // plan_id is read here because it selects which header action is shown and which branch
        // onCreate takes later.
        plan_id = getIntent().getStringExtra("plan_id");
        textTitle.setText(getString(R.string.create_plan));
        if (plan_id != null) {
            isDetail = true;
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.mipmap.icon_dialog);
            imgRight.setOnClickListener(this);
        } else {
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.save));
            textActionRight.setOnClickListener(this);
        }
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        text_title = (TextView) get(R.id.text_task_title);
        text_state = (TextView) get(R.id.text_state);
        text_code = (TextView) get(R.id.text_code);
        text_company = (TextView) get(R.id.text_company);
        text_date = (TextView) get(R.id.text_date);
        text_time = (TextView) get(R.id.text_time);
        text_count = (TextView) get(R.id.text_count);

        img_nick = (ImageView) get(R.id.img_nick);

        edit_content = (EditText) get(R.id.edit_content);
        edit_content.addTextChangedListener(watcher);

        // Default reminder time used when the user never opens the time picker and no plan is
        // loaded.
        time = "10:00";
        initTimePV();
        // Builds dialogCheck now, so it exists before img_right can be tapped.
        initDialogCheck();
        setOnClickListener(this, R.id.lin_date, R.id.lin_time);
    }
    /**
     * Used only for the counter text and color; the watcher below is a field initializer, so it
     * exists before initView registers it despite being declared later.
     */
    private int MAX_COUNT = 100;
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text resets the counter and clears content. The counter color is not reset.
            if (TextUtils.isEmpty(s)) {
                content = "";
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();
                // Only a length of exactly MAX_COUNT turns the counter red; e.g. 37 characters
                // show "37/100" in the normal color.
                if (s.length() == MAX_COUNT) {
                    text_count.setText(MAX_COUNT + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    text_count.setText(s.length() + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_67));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_plan;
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
        // text_date and isDetail are used right after this call, so initView must already have run
        // inside super.onCreate.
        super.onCreate(savedInstanceState);
        mTask = (TaskBean) getIntent().getSerializableExtra("task");
        date_str = getIntent().getStringExtra("plan_date");
        if (!TextUtils.isEmpty(date_str)) {
            text_date.setText(date_str);
        }
        // A passed task takes priority: when both task and plan_id are given, the header is filled
        // from the task and the plan itself is not fetched.
        if (mTask != null) {
            setTaskData();
        } else if (isDetail) {
            getPlanDetail();
        }
    }

    private void setTaskData() {
        // All header fields, including state, code and title, are filled only when the task has a
        // manager.
        if (mTask.getManager() != null) {
            if (!TextUtils.isEmpty(mTask.getManager().getAvatar())) {
                UploadUtils.getInstance().set36Image(getActivity(), mTask.getManager().getAvatar(), img_nick);
            }
            text_name.setText(Utils.s(mTask.getManager().getName()));
            text_phone.setText(Utils.s(mTask.getManager().getPhone()));
            text_company.setText("(" + Utils.s(mTask.getManager().getOrg_name()) + ")");

            // Integer.parseInt throws NumberFormatException if the status is null or not a number.
            setTaskState(text_state, Integer.parseInt(mTask.getStatus()), getResources().getStringArray(R.array.task_state));

            text_code.setText(Utils.s(mTask.getTask_no()));
            text_title.setText(Utils.s(mTask.getName()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The dialog's button ids do not match their labels: btn_apply was relabeled Delete
            // and btn_send_message Save in initDialogCheck.
            case R.id.btn_apply:
                dialogCheck.dismiss();
                deletePlan();
                break;
            case R.id.lin_date:
                pvDate.show();
                break;
            case R.id.lin_time:
                pvTime.show();
                break;
            case R.id.btn_dialog_cancel:
                dialogCheck.dismiss();
                break;
            case R.id.btn_send_message:
                dialogCheck.dismiss();
                updatePlan();
                break;
            // text_action_right is shown only in create mode and img_right only in detail mode, so
            // each leads to its own flow.
            case R.id.text_action_right:
                createPlan();
                break;
            case R.id.img_right:
                Utils.hideInput(getActivity());
                dialogCheck.show();
                break;
            default:
                break;
        }
    }

    private void initTimePV() {
        pvDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvDate.setTime(new Date());
        pvDate.setCyclic(false);
        pvDate.setCancelable(true);
        //时间选择后回调
        pvDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The chosen date replaces any date from the plan_date extra or the loaded plan.
                date_str = Utils.getTime(date);
                text_date.setText(date_str);
            }
        });

        pvTime = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                // The stored time always ends in ":00", so a minute picked in the wheel is
                // dropped; e.g. an hour string of "14" becomes "14:00".
                time = Utils.getTimeHour(date) + ":00";
                text_time.setText(time);
            }
        });
    }

    public void initDialogCheck() {
        // Bottom-anchored, cancelable sheet; its three buttons all route clicks to this activity's
        // onClick.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_check))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        btn_save = (Button) content.findViewById(R.id.btn_send_message);
        btn_delete = (Button) content.findViewById(R.id.btn_apply);

        btn_save.setText(getString(R.string.save));
        btn_delete.setText(getString(R.string.delete));

        btn_save.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void getPlanDetail() {
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        mCall = mTaskApi.getPlanDetail(plan_id);
        mCall.enqueue(new Callback<PlanRequestBean>() {
            @Override
            public void onResponse(Response<PlanRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    // Code 0 means success and binds the plan; any other code is passed with the
                    // server message to ErrorUtil.handleError. The body is read only when
                    // ErrorUtil.checkResponse returns false.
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
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void bindData(PlanBean data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getDate())) {
                // Takes characters 0 to 9 of date and 11 to 15 of remind_time, which for a
                // "yyyy-MM-dd HH:mm:ss" string are the date and the HH:mm part; shorter strings
                // throw StringIndexOutOfBoundsException.
                date_str = Utils.s(data.getDate().substring(0, 10));
            }
            if (!TextUtils.isEmpty(data.getRemind_time())) {
                time = Utils.s(data.getRemind_time().substring(11, 16));
            }
            content = Utils.s(data.getContent());

            text_date.setText(date_str);
            text_time.setText(time);
            // Setting the text fires the watcher, which stores the same text back into content and
            // updates the counter.
            edit_content.setText(content);
            // The plan's task replaces mTask whenever bindData runs, including after each
            // successful update.
            mTask = data.getTask();
            if (mTask != null) {
                setTaskData();
            }
        }
    }

    private void createPlan() {
        // Only content is validated; date_str and time are sent as they stand, and mTask must be
        // non-null, which in create mode means the task extra was passed.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("计划内容不能为空！");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("task_id", mTask.getTask_id());
        params.put("date", date_str);
        params.put("remind_time", time);
        params.put("content", content);
        mCall = mTaskApi.createPlan(params);
        handleCall(mCall, true);
    }

    private void updatePlan() {
        // Unlike createPlan, nothing is validated before sending.
        Map<String, String> params = new HashMap<>();
        params.put("task_plan_id", plan_id);
        params.put("date", date_str);
        params.put("remind_time", time);
        params.put("content", content);
        mCall = mTaskApi.updatePlan(params);
        // false keeps the screen open and reloads the plan after a successful update.
        handleCall(mCall, false);
    }

    private void deletePlan() {
        mCall = mTaskApi.deletePlan(plan_id);
        handleCall(mCall, true);
    }

    /**
     * Only onSuccess is overridden: it closes the screen when isClose is true, otherwise it
     * re-fetches the plan.
     */
    private void handleCall(Call<ResultBean> call, final boolean isClose) {
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                if (isClose) {
                    cancelActivity();
                } else {
                    getPlanDetail();
                }
            }
        });
    }

    /**
     * Created in initDialogCheck and shared by the overflow icon and the three dialog buttons.
     */
    private DialogPlus dialogCheck;

    private Button btn_delete;
    private Button btn_save;
}
