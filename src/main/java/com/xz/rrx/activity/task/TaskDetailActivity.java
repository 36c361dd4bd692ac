/*
 * Shows one task and lets the user act on it, in one of three modes picked from the launch intent:
 * viewing an existing task by id, dispatching a new task, or approving a task request. The launch
 * extras are read once at creation, and that read decides which parts of the screen are filled in.
 * Detail mode fetches the task from the server, binds it, then turns its numeric status into a
 * state label and a set of visible dialog buttons. Dispatch and approval modes fill the fields
 * through child screens started for a result and post them with agreeApply. The static
 * checkedProduct list carries the chosen products between this screen, the product chooser and the
 * request that is sent.
 */
package com.xz.rrx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.ChooseEmployeeActivity;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.activity.custom.CreateCustomActivity;
import com.xz.rrx.activity.custom.CustomListActivity;
import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.message.ry.TaskMessage;
import com.xz.rrx.activity.product.ChooseProductActivity;
import com.xz.rrx.activity.product.adapter.ProductImgAdapter;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.task.adapter.TaskListAdapter;
import com.xz.rrx.activity.task.bean.ApplyTaskBean;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.activity.task.bean.TaskDetailRequestBean;
import com.xz.rrx.activity.task.bean.TaskListBean;
import com.xz.rrx.activity.task.bean.TaskListRequestBean;
import com.xz.rrx.activity.task.bean.TaskTypeBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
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
 * 任务详情页面
 */
public class TaskDetailActivity extends BaseActivity {
    /**
     * Static, so every instance and any other class can reach it. It holds the chosen products. It
     * feeds the thumbnail row through setProductImg and the product_ids value through
     * getProductIds. onDestroy replaces it with an empty list so that a later opening starts with
     * no products.
     */
    public static List<ProductBean> checkedProduct = new ArrayList<>();

    private ArrayList<String> imgUrls = new ArrayList<>();
    private TextView text_task_title;
    private TextView text_client, text_type, text_executor, text_state;
    private LinearLayout lin_checked, lin_state, lin_review, lin_leave_message;
    private CheckBox checkbox_all_task;
    private FamiliarRecyclerView mRecyclerList;

    private ApplyTaskBean mApply;
    private FamiliarRecyclerView mRecyclerProductImg;
    private TaskListAdapter mTaskListAdapter;
    private ImageView img_type_right, img_title_right;
    //是否是审批页面进来的
    private boolean isApply = false;
    //是否是安排任务页面进来的
    private boolean isDistribution = false;

    /**
     * Task items that are ticked right now. allCheck and the adapter's check listener keep it up
     * to date, and agreeApply sends their job ids.
     */
    private List<TaskListBean> mCheckTaskLists = new ArrayList<>();
    /**
     * Task items on show. The adapter is given this same list object, so it must be refilled in
     * place and never reassigned.
     */
    private List<TaskListBean> mTaskListBeans = new ArrayList<>();
    /**
     * List shown in the product thumbnail row. In dispatch mode it is checkedProduct plus one
     * extra entry built from "-1". sendTask reads the first thumbnail from it.
     */
    private List<ProductBean> mProductBean = new ArrayList<>();

    private ProductImgAdapter mProductImgAdapter;
    /**
     * Role read from preferences at creation. Role 1 and role 2 get different buttons, labels and
     * server actions throughout this class.
     */
    private int cur_role;
    //点击子条目进入
    private boolean isItem = false;
    private boolean isProduct = false;

    //是否允许点评该任务
    private boolean allowReview = false;
    /**
     * In detail mode this is replaced by the server copy in bindDetailData. In plain dispatch mode
     * an empty TaskBean is created so the title and customer can be set on it.
     */
    private TaskBean mTaskBean;
    private String task_id;
    private DialogPlus dialogCheck;
    private Button btn_send_message, btn_cancel, btn_confirm, btn_leave_message;
    private TaskTypeBean mTaskType;
    private CustomBean mCustom;
    private UserBean mExecutor;

    /**
     * State labels from a string array. handleState indexes it directly with the status number 1
     * to 6, so the array needs at least seven entries.
     */
    private String[] taskState;

    private boolean isStop = false;//提交方点击终止任务
    private boolean isGiveUp = false;//师傅给放弃任务
    private LinearLayout lin_reject;
    private ImageView img_ex_right;

    @Override
    protected void initView() {
        mRecyclerProductImg = (FamiliarRecyclerView) get(R.id.recycler_product_img);
        mRecyclerList = (FamiliarRecyclerView) get(R.id.recycler_list);

        text_task_title = (TextView) get(R.id.text_task_title);
        text_client = (TextView) get(R.id.text_client);
        text_type = (TextView) get(R.id.text_type);
        text_executor = (TextView) get(R.id.text_executor);
        text_state = (TextView) get(R.id.text_state);

        lin_checked = (LinearLayout) get(R.id.lin_checked);
        lin_state = (LinearLayout) get(R.id.lin_state);
        lin_review = (LinearLayout) get(R.id.lin_review);
        lin_leave_message = (LinearLayout) get(R.id.lin_leave_message);
        checkbox_all_task = (CheckBox) get(R.id.checkbox_all_task);

        img_type_right = (ImageView) get(R.id.img_type_right);
        img_title_right = (ImageView) get(R.id.img_name_right);
        img_ex_right = (ImageView) get(R.id.img_ex_right);

        // Only these layout views are wired here. The action button, the header image and the
        // dialog buttons get their listeners in the mode setup methods and in initDialogCheck.
        setOnClickListener(this, R.id.lin_client, R.id.lin_task_title, R.id.lin_type
                , R.id.checkbox_all_task, R.id.lin_state, R.id.lin_leave_message
                , R.id.lin_task_title, R.id.lin_executor, R.id.lin_review);

        checkbox_all_task.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allCheck(isChecked);
            }
        });

        taskState = getResources().getStringArray(R.array.task_state);

        initProductImg();
        initDialogCheck();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_task_detail;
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
        // Resets the shared product selection so the next opened task does not show this task's
        // products.
        checkedProduct = new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isProduct is set when the product chooser is opened. On return the thumbnails are
        // rebuilt from checkedProduct, and the flag is cleared so this happens only once per
        // visit.
        if (isProduct) {
            isProduct = false;
            setProductImg();
        }
        // After coming back from a task item or from the customer screen in detail mode, the task
        // is fetched again. Any change made there then shows up here. Dispatch mode keeps its
        // local, unsaved edits instead.
        if (isItem && !isDistribution) {
            isItem = false;
            getTaskDetail(task_id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The role must be known before checkInto runs, because the detail binding and the button
        // setup branch on it.
        cur_role = mPreferenceUtils.getIntParam("cur_role");

        // checkInto may close the activity when the extras are unusable. It also sets
        // isDistribution, and that flag decides whether the list of selectable task items is
        // loaded from the server.
        checkInto();
        if (isDistribution) {
            loadTaskList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Drops a click that comes too soon after the previous one. Without this, a double tap
        // could start two child screens or send the same request twice.
        if (Utils.isFastClick()) return;
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.text_action_right://确认发布任务
                agreeApply();
                break;
            case R.id.lin_client://客户
                // In dispatch and approval modes a customer is picked and returned under request
                // code 99. In detail mode the current customer is shown instead, and isItem makes
                // onStart reload the task on return.
                if (isDistribution) {
                    intent.setClass(getActivity(), CustomListActivity.class);
                    if (isApply) {
                        intent.putExtra("custom", mApply.getCustomer());
                    } else {
                        if (mTaskBean.getCustomer() != null) {
                            intent.putExtra("custom", mTaskBean.getCustomer().getName());
                        }
                    }
                    startActivityForResult(intent, 99);
                } else {
                    isItem = true;
                    mIntent.putExtra("custom", mTaskBean.getCustomer());
                    starActivity(CreateCustomActivity.class);
                }
                break;
            case R.id.img_right://底部互动按钮
                dialogCheck.show();
                break;
            case R.id.lin_task_title://点击标题
                // The title can be edited only in plain dispatch mode, with the result returned
                // under code 97. Otherwise the full title is shown in a dialog, taken from the
                // request in approval mode or from the task.
                if (isDistribution && !isApply) {
                    intent.setClass(getActivity(), EditActivity.class);
                    intent.putExtra("title", getString(R.string.apply_title));
                    intent.putExtra("request_code", 97);
                    intent.putExtra("content", mTaskBean.getName());
                    startActivityForResult(intent, 97);
                } else {
                    DialogUtils.showDialogText(getActivity(), isApply ? mApply.getName() : mTaskBean.getName());
                }
                break;
            case R.id.lin_type://点击任务类型
                if (isDistribution) {
                    intent.setClass(getActivity(), TaskTypeActivity.class);
                    intent.putExtra("task_type", mTaskType);
                    startActivityForResult(intent, 93);
                }
                break;
            case R.id.lin_state://工单状态
                // Passes the shown state label along with the task, so the state screen can use
                // the text that handleState chose.
                mIntent.putExtra("task_state", text_state.getText().toString().trim());
                mIntent.putExtra("task", mTaskBean);
                starActivity(StateActivity.class);
                break;
            case R.id.lin_leave_message:
            case R.id.btn_leave_message:
                if (dialogCheck.isShowing()) {
                    dialogCheck.dismiss();
                }
                mIntent.putExtra("task_id", mTaskBean.getTask_id());
                starActivity(LeaveMessageActivity.class);
                break;
            case R.id.lin_review:
                // Role 1 opens reviews by organisation id. Any other role opens them by the
                // requester's account role id.
                if (cur_role == 1) {
                    mIntent.putExtra("org_id", mTaskBean.getOrg_id());
                } else {
                    mIntent.putExtra("user_role_id", mTaskBean.getRequester().getAccount_role_id());
                }
                starActivity(ReviewListActivity.class);
                break;
            case R.id.lin_executor://执行人
                if (isDistribution && !isApply) {
                    intent.setClass(getActivity(), ChooseEmployeeActivity.class);
                    startActivityForResult(intent, 76);
                }
                break;
            case R.id.btn_dialog_cancel://dialog 取消按钮
                dialogCheck.dismiss();
                break;
            case R.id.btn_send_message://发起私聊
                dialogCheck.dismiss();
                sendTask();
                break;
            case R.id.btn_dialog_1://dialog 确认按钮
                dialogCheck.dismiss();
                // The main dialog button does different things. After completion (allowReview) it
                // opens the review form. Otherwise role 1 asks for the task to be confirmed again
                // and other roles confirm it. The last three outcomes close the screen when they
                // succeed.
                if (allowReview) {
                    mIntent.putExtra("task", mTaskBean);
                    starActivity(CreateReviewActivity.class);
                } else {
                    if (cur_role == 1) {
                        requestTask(mTaskBean.getTask_id());
                    } else {
                        confirmTask(mTaskBean.getTask_id());
                    }
                }
                break;
            case R.id.btn_dialog_reject://拒绝任务
                rejectTask(mTaskBean.getTask_id());
                break;
            case R.id.btn_dialog_2://dialog 第二个按钮
                dialogCheck.dismiss();
                // The second button is a toggle that depends on the status last bound. Role 1
                // gives up the task, or takes back a give-up when the status is 5. Other roles
                // stop it, or take back a stop when the status is 6.
                if (cur_role == 1) {
                    if (isGiveUp) {
                        cancelGiveUpTask(mTaskBean.getTask_id());
                    } else {
                        giveUpTask(mTaskBean.getTask_id());
                    }
                } else {
                    if (isStop) {
                        cancelStopTask(mTaskBean.getTask_id());
                    } else {
                        stopTask(mTaskBean.getTask_id());
                    }
                }
                break;
        }
    }

    /**
     * 任务项全选
     */
    private void allCheck(boolean isCheck) {
        // The ticked list is emptied first, so an item ticked by hand and then covered by
        // select-all is not added twice. Unticking all leaves the list empty.
        mCheckTaskLists.clear();
        for (TaskListBean tsk : mTaskListBeans) {
            tsk.setChecked(isCheck);
        }
        if (isCheck) mCheckTaskLists.addAll(mTaskListBeans);
        mTaskListAdapter.notifyDataSetChanged();
    }

    /**
     * 检查数据源类型
     */
    private void checkInto() {
        // The task object, the request object and a bare id are all optional extras. When a task
        // object is present, its id takes precedence over the bare id.
        mTaskBean = (TaskBean) getIntent().getSerializableExtra("task");
        mApply = (ApplyTaskBean) getIntent().getSerializableExtra("apply_task");
        task_id = getIntent().getStringExtra("task_id");
        isDistribution = getIntent().getBooleanExtra("is_distribution", false);

        if (mTaskBean != null) {
            task_id = mTaskBean.getTask_id();
        }
        // Precedence worked through: the is_distribution flag wins, so a dispatch screen never
        // shows as a request. Next, a non-empty id means detail mode. Next, a request with a
        // request id turns on both isApply and isDistribution. Anything else shows an error and
        // closes the screen.
        if (isDistribution) {
            isApply = false;
        } else if (!TextUtils.isEmpty(task_id)) {
            isDistribution = false;
        } else if (mApply != null && !TextUtils.isEmpty(mApply.getTask_request_id())) {
            isApply = true;
            isDistribution = true;
        } else {
            ToastUtils.showShort(getString(R.string.error_message));
            cancelActivity();
            return;
        }
        // The task item adapter has to exist before any mode setup runs. It is also told whether
        // items can be ticked, and that comes from isDistribution.
        initList();

        if (isApply) {
            initApply(mApply);
        } else if (isDistribution) {
            initDistribution();
        } else {
            initDetail(task_id);
        }
    }

    /**
     * Approval mode. It fills the fields from the request, shows "--" for the type until one is
     * picked, and shows the requester as executor. The request's products become the shared
     * selection.
     */
    private void initApply(ApplyTaskBean data) {
        textTitle.setText(getString(R.string.distribution_task));
        text_task_title.setText(data.getName());
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.put));
        textActionRight.setOnClickListener(this);

        lin_leave_message.setVisibility(View.GONE);
        lin_state.setVisibility(View.GONE);

        text_type.setText("--");
        text_client.setText(data.getCustomer());
        text_executor.setText(data.getRequester().getName());
        // Replaces the static selection with the request's product list, so getProductIds later
        // sends these products unless the user changes them.
        checkedProduct = data.getProducts();
        setProductImg();
    }

    /**
     * 安排任务详情
     */
    private void initDistribution() {
        // Plain dispatch mode. It starts with an empty task, so title and customer edits have
        // somewhere to go. The right arrows for title and executor are shown to mark those fields
        // as editable.
        textTitle.setText(getString(R.string.distribution_task));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.put));
        textActionRight.setOnClickListener(this);
        lin_leave_message.setVisibility(View.GONE);
        lin_state.setVisibility(View.GONE);
        img_title_right.setVisibility(View.VISIBLE);
        img_ex_right.setVisibility(View.VISIBLE);

        mTaskBean = new TaskBean();
        setProductImg();
    }

    /**
     * 工单详情
     */
    private void initDetail(String task_id) {
        // Detail mode. Checkboxes are hidden and the type row loses its arrow. The real content
        // arrives later through getTaskDetail and bindDetailData.
        textTitle.setText(getString(R.string.task_detail));
        lin_checked.setVisibility(View.GONE);
        img_type_right.setVisibility(View.INVISIBLE);

        getTaskDetail(task_id);
    }


    /**
     * Builds a new adapter each time it is called, bound to the current mProductBean object.
     * setProductImg replaces that list, so it has to call this again for the row to show the new
     * list.
     */
    private void initProductImg() {
        mProductImgAdapter = new ProductImgAdapter(mRecyclerProductImg);
        mProductImgAdapter.setDatas(mProductBean);
        mRecyclerProductImg.setAdapter(mProductImgAdapter);
        mProductImgAdapter.setClick(new AdapterClickListener<ProductBean>() {
            @Override
            public void onClick(ProductBean item) {
                // A product tap opens the chooser only outside approval mode, or when the request
                // has a manager. The chooser gets that manager's role id in approval mode,
                // otherwise the current user's role id from preferences.
                if (mApply==null||mApply.getManager()!=null){
                    String role_id = mPreferenceUtils.getStringParam("cur_role_id");
                    isProduct = true;
                    if (isApply) {
                        mIntent.putExtra("product_manager_id", mApply.getManager().getAccount_role_id());
                    } else {
                        mIntent.putExtra("product_manager_id", role_id);
                    }
                    mIntent.putExtra("index", 3);
                    starActivity(ChooseProductActivity.class);
                }
            }
        });
    }

    private void setProductImg() {
        // A new list is built instead of clearing the old one. Changes to mProductBean therefore
        // never reach the static checkedProduct, which stays the source for getProductIds.
        mProductBean = new ArrayList<>();
        mProductBean.addAll(checkedProduct);
        if (isDistribution)
            mProductBean.add(new ProductBean("-1"));

        initProductImg();
    }

    /**
     * 初始化tasklist list
     */
    private void initList() {
        // The second argument is isDistribution, so checkInto must set that flag before calling
        // this.
        mTaskListAdapter = new TaskListAdapter(mRecyclerList, isDistribution);
        mTaskListAdapter.setDatas(mTaskListBeans);
        mRecyclerList.setAdapter(mTaskListAdapter);
        mTaskListAdapter.setCheck(new CheckListener<TaskListBean>() {
            @Override
            public void onChecked(TaskListBean bean, boolean isAdd) {
                if (isAdd) {//添加
                    mCheckTaskLists.add(bean);
                } else {//移除
                    mCheckTaskLists.remove(bean);
                }
            }
        });
        mTaskListAdapter.setClick(new AdapterClickListener<TaskListBean>() {
            @Override
            public void onClick(TaskListBean item) {
                isItem = true;
                // is_update is true only when the shown state label matches taskState[1]. That
                // ties editability of an item to the state text that handleState wrote.
                mIntent.putExtra("is_update", text_state.getText().toString().trim().equals(taskState[1]));
                mIntent.putExtra("task_list_item", item);
                // A task id exists only for an existing task. In dispatch mode the item screen
                // gets only the item and its job id.
                if (!isDistribution) {
                    mIntent.putExtra("task_id", mTaskBean.getTask_id());
                }
                mIntent.putExtra("task_ex_job_id", item.getTask_ex_job_id());
                starActivity(TaskListDetailActivity.class);
            }
        });
    }


    /**
     * 任务列表数据
     */
    private void loadTaskList() {
        // Called only in dispatch or approval mode. It fetches the catalogue of task items the
        // user can tick, and the loading dialog is closed on both the success path and the failure
        // path.
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        mCall = mTaskApi.getTaskList();
        mCall.enqueue(new Callback<TaskListRequestBean>() {
            @Override
            public void onResponse(Response<TaskListRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    // A code of 0 means success. Any other code goes with its message to the
                    // shared error handler, and the list is left as it was.
                    if (response.body().getCode() == 0) {
                        bindTaskListData(response.body().getData().getList());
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

    private void bindTaskListData(List<TaskListBean> data) {
        // A null list from the server leaves the current items untouched. An empty list clears
        // them.
        if (data != null) {
            mTaskListBeans.clear();
            mTaskListBeans.addAll(data);
            mTaskListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns no data, for example one backed out of, changes nothing
        // here.
        if (data != null) {
            switch (requestCode) {
                // Request codes match the ones used in onClick: 76 executor, 93 type, 97 title, 99
                // customer. Each result updates both the stored value and the label that shows it.
                case 76:
                    mExecutor = (UserBean) data.getSerializableExtra("executor");
                    text_executor.setText(mExecutor.getName());
                    break;
                case 93://任务类型
                    mTaskType = (TaskTypeBean) data.getSerializableExtra("task_type");
                    text_type.setText(mTaskType.getName());
                    break;
                case 97://任务标题
                    String content = data.getStringExtra("content");
                    mTaskBean.setName(content);
                    text_task_title.setText(content + "");
                    break;
                case 99://客户
                    mCustom = (CustomBean) data.getSerializableExtra("custom");
                    text_client.setText(mCustom.getName());
                    // The request keeps only the customer's name, while a task keeps the whole
                    // customer object. mCustom is stored in both cases, and agreeApply sends its
                    // customer_id.
                    if (isApply) {
                        mApply.setCustomer(mCustom.getName());
                    } else {
                        mTaskBean.setCustomer(mCustom);
                    }
                    break;
            }
        }
    }

    /**
     * Returns true when a check fails, and only the first failing check is toasted. The order is
     * type, customer, at least one ticked item, then title and executor, which are checked only in
     * plain dispatch mode because a request already carries them.
     */
    private boolean checkAgree() {
        boolean b = true;
        if (mTaskType == null) {
            ToastUtils.showShort("请选择一个任务类型");
        } else if (mCustom == null) {
            ToastUtils.showShort("请选择一个客户");
        } else if (mCheckTaskLists == null || mCheckTaskLists.size() == 0) {
            ToastUtils.showShort("请至少选择一个任务项");
        } else if (!isApply && TextUtils.isEmpty(mTaskBean.getName())) {
            ToastUtils.showShort("任务标题不能为空！");
        } else if (!isApply && mExecutor == null) {
            ToastUtils.showShort("请选择一个执行人");
        } else {
            b = false;
        }
        return b;
    }

    private void agreeApply() {
        // The request is sent only when checkAgree found nothing missing.
        if (!checkAgree()) {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            Map<String, String> map = new HashMap<>();
            map.put("type", mTaskType.getTask_type_id());
            map.put("customer_id", mCustom.getCustomer_id());
            // Both values are comma-joined id strings built from the shared product selection and
            // the ticked items.
            map.put("product_ids", getProductIds());
            map.put("task_job_ids", getTaskItemIds());

            // Approval sends the request id to applyAgree. Dispatch adds the chosen executor and
            // the edited title, then posts to dispatchTask.
            if (isApply) {
                map.put("task_request_id", mApply.getTask_request_id());
                mCall = mTaskApi.applyAgree(map);
            } else {
                map.put("executor_role_id", mExecutor.getAccount_role_id());
                map.put("name", mTaskBean.getName());
                mCall = mTaskApi.dispatchTask(map);
            }
            mCall.enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    DialogUtils.closeLoadingDialog();
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            ToastUtils.showShort("发布成功！");

                            // When the post succeeds, the screen held in TaskExamineActivity's
                            // static field is closed as well, if it is still set, and then this
                            // screen closes.
                            if (TaskExamineActivity.taskExamineActivity != null) {
                                TaskExamineActivity.taskExamineActivity.cancelActivity();
                            }
                            cancelActivity();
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
    }

    /**
     * 获取产品id
     */
    private String getProductIds() {
        // Joins product ids with commas and no trailing comma, so products a, b and c give
        // "a,b,c". An empty selection gives an empty string. It reads checkedProduct, so the "-1"
        // entry added for the thumbnail row is never sent.
        String products = "";
        if (checkedProduct.size() > 0) {
            for (int i = 0; i < checkedProduct.size(); i++) {
                ProductBean pb = checkedProduct.get(i);
                if (i == checkedProduct.size() - 1) {
                    products += pb.getProduct_id();
                } else {
                    products += pb.getProduct_id() + ",";
                }
            }
        }
        return products;
    }

    /**
     * 获取任务ID
     */
    private String getTaskItemIds() {
        // Same joining rule over the ticked items' job ids: items with job ids 4 and 9 give "4,9",
        // and no items give an empty string.
        String ids = "";
        for (int i = 0; i < mCheckTaskLists.size(); i++) {
            TaskListBean ib = mCheckTaskLists.get(i);
            if (i == mCheckTaskLists.size() - 1) {
                ids += ib.getTask_job_id();
            } else {
                ids += ib.getTask_job_id() + ",";
            }
        }
        return ids;
    }


    public void initDialogCheck() {
        // Builds the bottom action sheet once, in initView. Its buttons are kept in fields so that
        // bindDetailData and handleState can relabel them and show or hide them per status.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_task_detail))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();

        View content = dialogCheck.getHolderView();

        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        btn_send_message = (Button) content.findViewById(R.id.btn_send_message);
        btn_cancel = (Button) content.findViewById(R.id.btn_dialog_2);
        btn_confirm = (Button) content.findViewById(R.id.btn_dialog_1);
        btn_leave_message = (Button) content.findViewById(R.id.btn_leave_message);
        lin_reject = (LinearLayout) content.findViewById(R.id.lin_reject);

        // Every button in the sheet sends its click to this activity's onClick, which tells them
        // apart by view id.
        content.findViewById(R.id.btn_dialog_reject).setOnClickListener(this);

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_send_message.setOnClickListener(this);
        btn_leave_message.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * 获取任务详情
     */
    private void getTaskDetail(String task_id) {
        // Used for the first load in detail mode and again when returning to this screen. It
        // closes any loading dialog on both outcomes and binds the task only when the code is 0.
        mCall = mTaskApi.getTaskDetail(task_id);
        mCall.enqueue(new Callback<TaskDetailRequestBean>() {
            @Override
            public void onResponse(Response<TaskDetailRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindDetailData(response.body().getData());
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

    private void bindDetailData(TaskBean data) {
        // The fetched task replaces mTaskBean, so every later action and dialog uses the server
        // copy.
        mTaskBean = data;
        textTitle.setText(Utils.s(data.getTask_no()));
        text_task_title.setText(Utils.s(data.getName()));
        text_type.setText(Utils.s(data.getType_name()));
        text_client.setText(Utils.s(data.getCustomer().getName()));
        text_executor.setText(Utils.s(data.getRequester().getName()));
        // When the task has no product list, the previous selection and thumbnails are kept as
        // they were.
        if (data.getProducts() != null) {
            checkedProduct = data.getProducts();
            setProductImg();
        }
        //留言数
        if (!isDistribution) {
            if (data.getHas_msg() == 0) {
                lin_leave_message.setVisibility(View.GONE);
            } else {
                lin_leave_message.setVisibility(View.VISIBLE);
            }
            bindTaskListData(data.getTask_jobs());

            // These are the default labels by role. handleState runs after this and may replace
            // them for statuses 3, 4, 5 and 6, so this order must be kept.
            if (cur_role == 2) {
                btn_confirm.setText(getString(R.string.confirm_task));
                btn_cancel.setText(getString(R.string.stop_task_));
            } else {
                btn_confirm.setText(getString(R.string.send_confirm));
                btn_cancel.setText(getString(R.string.give_up_task));
            }
            // The header image opens the action sheet. It is made visible and given its listener
            // only once a task has been bound.
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setOnClickListener(this);

            // An empty status leaves the state label and the buttons at their defaults. A status
            // that is not a number makes parseInt throw.
            if (!TextUtils.isEmpty(data.getStatus())) {
                int state = Integer.parseInt(data.getStatus());
                handleState(state);

                //点评之后的按钮
                if (allowReview) {
                    if (data.getReviewed() == 0) {
                        btn_confirm.setVisibility(View.VISIBLE);
                        lin_review.setVisibility(View.GONE);
                    } else {
                        btn_confirm.setVisibility(View.GONE);
                        lin_review.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Maps a status to a label from taskState and to which buttons show for the current role. For
     * example, status 2 with role 2 shows the confirm button and the reject row, while role 1 sees
     * neither. Statuses outside 1 to 6 get "未知" and leave all buttons as they were.
     */
    private void handleState(int state) {
        String stateText = "未知";
        switch (state) {
            case 5://已放弃
                stateText = taskState[5];
                btn_confirm.setVisibility(View.GONE);
                lin_reject.setVisibility(View.GONE);

                // Only role 1 can undo a give-up. isGiveUp switches the second button's action in
                // onClick from giving up to undoing it.
                if (cur_role == 1) {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_cancel.setText(getString(R.string.cancel_give_up));
                    isGiveUp = true;
                } else {
                    btn_cancel.setVisibility(View.GONE);
                    isGiveUp = false;
                }
                break;
            case 6://终止
                stateText = taskState[6];
                lin_reject.setVisibility(View.GONE);
                btn_confirm.setVisibility(View.GONE);
                // Only role 2 can undo a stop. isStop is set here and nowhere else, so it tells
                // onClick whether the second button undoes a stop.
                if (cur_role == 2) {
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_cancel.setText(getString(R.string.cancel_stop));
                    isStop = true;
                } else {
                    btn_cancel.setVisibility(View.GONE);
                    isStop = false;
                }
                break;
            case 1://待确认
                stateText = taskState[1];
                if (cur_role == 1) {
                    btn_confirm.setVisibility(View.VISIBLE);
                } else {
                    btn_confirm.setVisibility(View.GONE);
                }
                lin_reject.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.VISIBLE);
                // Statuses 1 and 2 clear both the review flag and the give-up flag, so after a
                // reload the main button again confirms and the second button gives up or stops.
                allowReview = false;
                isGiveUp = false;
                break;
            case 2://执行中
                stateText = taskState[2];
                if (cur_role == 1) {
                    btn_confirm.setVisibility(View.GONE);
                    lin_reject.setVisibility(View.GONE);
                } else {
                    btn_confirm.setVisibility(View.VISIBLE);
                    lin_reject.setVisibility(View.VISIBLE);
                }
                btn_cancel.setVisibility(View.VISIBLE);
                allowReview = false;
                isGiveUp = false;
                break;
            case 3://完成
                stateText = taskState[3];
                lin_reject.setVisibility(View.GONE);
                btn_confirm.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                btn_confirm.setText(getString(R.string.reviews));
                // Status 3 is the only one that turns on reviewing. Status 4 leaves allowReview
                // unchanged, and so do 5 and 6.
                allowReview = true;
                break;
            case 4:
                stateText = taskState[4];
                lin_reject.setVisibility(View.GONE);
                if (cur_role == 1) {
                    btn_confirm.setVisibility(View.VISIBLE);
                    btn_confirm.setText(getString(R.string.again_confirm));
                } else {
                    btn_confirm.setVisibility(View.GONE);
                }
                btn_cancel.setVisibility(View.GONE);
                break;
        }
        text_state.setText(stateText);
    }

    /**
     * 请求重新确认
     */
    private void requestTask(String task_id) {
        // Each action below sends one task id through handleCall with isClose true, so a
        // successful call closes this screen.
        mCall = mTaskApi.requestConfirmTask(task_id);
        handleCall(mCall, true);
    }

    /**
     * 放弃任务
     */
    private void giveUpTask(String task_id) {
        mCall = mTaskApi.closeTask(task_id);
        handleCall(mCall, true);
    }

    /**
     * 取消放弃
     */
    private void cancelGiveUpTask(String task_id) {
        mCall = mTaskApi.cancelGiveUp(task_id);
        handleCall(mCall, true);
    }

    /**
     * 确认任务
     */
    private void confirmTask(String task_id) {
        mCall = mTaskApi.confirmTask(task_id);
        handleCall(mCall, true);
    }

    /**
     * 拒绝任务
     */
    private void rejectTask(String task_id) {
        mCall = mTaskApi.rejectTask(task_id);
        handleCall(mCall, true);
    }

    /**
     * 停止任务
     */
    private void stopTask(String task_id) {
        // The stop action posts to the API method named deleteTask.
        mCall = mTaskApi.deleteTask(task_id);
        handleCall(mCall, true);
    }

    /**
     * 取消终止
     */
    private void cancelStopTask(String task_id) {
        mCall = mTaskApi.cancelStop(task_id);
        handleCall(mCall, true);
    }

    private void handleCall(Call<ResultBean> call, final boolean isClose) {
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                // With isClose false the task would be fetched again and shown in place, but every
                // caller in this class passes true.
                if (isClose) {
                    cancelActivity();
                } else {
                    getTaskDetail(mTaskBean.getTask_id());
                }
            }
        });
    }

    /**
     * 发起私聊
     */
    private void sendTask() {
        // Builds a task card message from the current task and opens a private chat. Role 2 writes
        // to the requester and any other role writes to the manager.
        if (mTaskBean != null) {
            TaskMessage taskMessage = new TaskMessage();
            UserBean sender;
            try {
                taskMessage.setState(mTaskBean.getStatus());

                taskMessage.setExecutor_name(mTaskBean.getRequester().getName());
                taskMessage.setTask_id(mTaskBean.getTask_id());
                taskMessage.setName(mTaskBean.getName());
                taskMessage.setType(mTaskBean.getType_name());
                taskMessage.setTask_no(mTaskBean.getTask_no());

                // The card uses the first thumbnail of the shown product list, when there is one.
                if (mProductBean != null && mProductBean.size() > 0) {
                    taskMessage.setProductImg(mProductBean.get(0).getThumbnail());
                }
                if (cur_role == 2) {
                    sender = mTaskBean.getRequester();
                } else {
                    sender = mTaskBean.getManager();
                }
            } catch (Exception e) {
                LogUtils.e("" + e.getLocalizedMessage());
                return;
            }
            RongCloudEvent.getInstance().starPrivateTask(getActivity(), sender.getAccount_id(), sender.getName(), taskMessage);
        }
    }
}
