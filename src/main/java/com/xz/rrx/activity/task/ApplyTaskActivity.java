/*
 * Runs a screen for either composing a new task application or viewing, and possibly resubmitting
 * or cancelling, an existing one. onCreate picks the mode: with no request id from the "task" or
 * "message_id" extras it composes (initAddApply); otherwise it fetches the application with
 * loadTask and shows it through bindData. Title, client and content are edited in EditActivity and
 * come back through onActivityResult under request codes 96, 97 and 99. Selected products live in
 * the public static checkedProduct list, which onStart redraws and applyTask sends as comma-joined
 * ids. A bottom dialog built by initDialogCheck sends its button clicks back into onClick.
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
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.product.ChooseProductActivity;
import com.xz.rrx.activity.product.adapter.ProductImgAdapter;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.task.bean.ApplyTaskBean;
import com.xz.rrx.activity.task.bean.ApplyTaskRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 申请任务
 */
public class ApplyTaskActivity extends BaseActivity {

    /**
     * Bottom sheet created once in initDialogCheck; detail mode opens it from the header icon, and
     * its buttons are handled by this activity's onClick.
     */
    private DialogPlus dialogCheck;
    private FamiliarRecyclerView mRecyclerProductImg;
    private ProductImgAdapter mProductImgAdapter;
    private ImageView img_content_right, img_nick, img_reject_reason, img_client_right;
    private ArrayList<String> imgUrls = new ArrayList<>();
    private TextView text_apply_content, text_apply_content_c, text_apply_title, text_name, text_phone, text_client,
            text_state, text_reject_reason, text_task_title, text_time;
    private LinearLayout lin_apply_content, lin_client, lin_title, lin_state, lin_reject_reason, lin_task_title,
            lin_leave_message;
    private ProductBean mProduct;
    private List<ProductBean> mProductBeans = new ArrayList<>();
    private String apply_content, client, apply_title, company_id, task_request_id;
    /**
     * Status labels loaded from a string array; setTaskState reads indexes 1 to 4 by status
     * number, and index 0 is not read here.
     */
    private String[] taskApplyState;
    private Button btn_again, btn_cancel_apply, btn_leave_message;
    /**
     * Public and static, so it outlives this instance and other screens can change it; onDestroy
     * replaces it with an empty list, and bindData replaces it with the server's product list.
     */
    public static List<ProductBean> checkedProduct = new ArrayList<>();
    /**
     * isApply is set only in compose mode, and isReject only when setTaskState sees status "3";
     * either one makes the client and content rows editable and adds an extra tile to the product
     * grid.
     */
    private boolean isApply = false, isReject = false;
    private ApplyTaskBean mApply;
    private UserBean manager;
    private ScrollView mScrollView;
    private int cur_role;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.apply_task));
        mRecyclerProductImg = (FamiliarRecyclerView) get(R.id.recycler_product_img);
        text_apply_content = (TextView) get(R.id.text_apply_content);
        text_apply_content_c = (TextView) get(R.id.text_apply_content_c);
        text_apply_title = (TextView) get(R.id.text_apply_title);
        text_client = (TextView) get(R.id.text_client);
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        lin_state = (LinearLayout) get(R.id.lin_state);
        text_state = (TextView) get(R.id.text_state);
        text_reject_reason = (TextView) get(R.id.text_reject_reason);
        lin_reject_reason = (LinearLayout) get(R.id.lin_reject_reason);
        lin_title = (LinearLayout) get(R.id.lin_title);
        lin_task_title = (LinearLayout) get(R.id.lin_task_title);
        text_task_title = (TextView) get(R.id.text_task_title);
        text_time = (TextView) get(R.id.text_time);
        img_content_right = (ImageView) get(R.id.img_content_right);
        img_reject_reason = (ImageView) get(R.id.img_reason_right);
        img_client_right= (ImageView) get(R.id.img_client_right);
        mScrollView = (ScrollView) get(R.id.scroll);
        img_nick = (ImageView) get(R.id.img_nick);
        lin_leave_message = (LinearLayout) get(R.id.lin_leave_message);
        taskApplyState = getResources().getStringArray(R.array.task_apply_state);
        // Only these rows are wired here; the dialog buttons, the title-bar apply text and the
        // header icon get their listeners in initDialogCheck, initAddApply and initApplyDetail.
        setOnClickListener(this, R.id.lin_client, R.id.lin_apply_content, R.id.lin_title, R.id.lin_reject_reason,
                R.id.lin_state,R.id.lin_leave_message,R.id.img_nick);
        initProductImg();
        initDialogCheck();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_apply_task;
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
        // Resets the static list so the next instance does not start with products left over from
        // this one.
        checkedProduct = new ArrayList<>();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e(checkedProduct.size() + "长度");
        // Redraws the grid each time the screen becomes visible, so changes made to checkedProduct
        // while another screen was in front show up on return.
        setProductImg(checkedProduct);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        // In compose mode this product is preselected by adding it to checkedProduct in
        // initAddApply.
        mProduct = (ProductBean) getIntent().getSerializableExtra("product");
        //获取区域id
        company_id = getIntent().getStringExtra("org_id");
        //销售经理
        manager = (UserBean) getIntent().getSerializableExtra("product_manager_id");
        //消息id
        task_request_id = getIntent().getStringExtra("message_id");
        //传入的申请任务，取其申请id
        ApplyTaskBean mTaskBean = (ApplyTaskBean) getIntent().getSerializableExtra("task");
        // The id from a passed task overrides any "message_id" extra.
        if (mTaskBean != null) {
            task_request_id = mTaskBean.getTask_request_id();
        }
        // No id from either extra means a new application; any id means detail mode.
        if (task_request_id == null) {
            //申请任务
            isApply = true;
            initAddApply();
        } else {
            //申请任务详情
            initApplyDetail();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            // Defaults to EditActivity for the title, client and content rows; the img_nick case
            // swaps in a different target.
            Intent intent = new Intent(getActivity(), EditActivity.class);
            switch (v.getId()) {
                case R.id.img_nick:
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                    if (manager != null) {
                        intent.putExtra("account_id", manager.getAccount_id());
                        intent.putExtra("is_detail", true);
                        starIntent(intent);
                    }
                    break;
                case R.id.lin_title:
                    intent.putExtra("title", getString(R.string.apply_title));
                    // The same number goes into the extra and the request code, and
                    // onActivityResult picks the field to fill by that code.
                    intent.putExtra("request_code", 97);
                    intent.putExtra("content", apply_title);
                    startActivityForResult(intent, 97);
                    break;
                case R.id.lin_client:
                    // The client can be edited only while composing or after a rejection;
                    // otherwise the tap does nothing.
                    if (isReject||isApply) {
                        intent.putExtra("title", getString(R.string.client));
                        intent.putExtra("request_code", 99);
                        intent.putExtra("content", client);
                        startActivityForResult(intent, 99);
                    }
                    break;
                case R.id.lin_state:
                    if (mApply != null) {
                        // Uses the inherited mIntent and starActivity, not the local intent built
                        // above.
                        mIntent.putExtra("task_state", text_state.getText().toString());
                        mIntent.putExtra("apply_task", mApply);
                        starActivity(StateActivity.class);
                    }
                    break;
                case R.id.lin_apply_content:
                    if (isReject||isApply) {
                        intent.putExtra("title", getString(R.string.apply_content));
                        intent.putExtra("request_code", 96);
                        intent.putExtra("content", apply_content);
                        startActivityForResult(intent, 96);
                    } else {
                        // In read-only mode the row toggles the expanded content text and its
                        // arrow instead, then scrolls to the bottom.
                        Utils.isShowContent(text_apply_content_c,img_content_right);
                        Utils.toScrollBottom(mScrollView);
                    }
                    break;
                case R.id.btn_leave_message:
                case R.id.lin_leave_message:
                    if (dialogCheck.isShowing()){
                        dialogCheck.dismiss();
                    }
                    // Depends on mApply, which bindData sets only after a successful detail load.
                    mIntent.putExtra("apply_id",mApply.getTask_request_id());
                    starActivity(LeaveMessageActivity.class);
                    break;
                case R.id.lin_reject_reason:
                    Utils.isShowContent(text_reject_reason,img_reject_reason);
                    Utils.toScrollBottom(mScrollView);
                    break;
                case R.id.btn_dialog_cancel:
                    dialogCheck.dismiss();
                    break;
                case R.id.btn_send_message:
                    if (mApply != null) {
                        // Opens a private chat with the application's manager and passes a message
                        // built from mApply.
                        RongCloudEvent.getInstance().starPrivateTask(getActivity(),
                                mApply.getManager().getAccount_id(),mApply.getManager().getName(),
                                RongCloudEvent.getInstance().getApplyMessage(mApply));
                    }
                    dialogCheck.dismiss();
                    break;
                case R.id.btn_again_apply:
                    dialogCheck.dismiss();
                    if (mApply != null) {
                        // Runs applyTask 500 ms later on the main thread, after the dialog has
                        // already been dismissed; the resubmission reuses the fields that bindData
                        // filled.
                        Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        applyTask();
                                    }
                                });
                    }
                    break;
                case R.id.btn_cancel_apply:
                    // The timer is scheduled before the dismiss below, but cancelTask still runs
                    // only after the 500 ms delay.
                    Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    cancelTask();
                                }
                            });
                    dialogCheck.dismiss();
                    break;
                // Title-bar action that only initAddApply makes visible; applyTask still validates
                // everything through checkData, including the manager's role id.
                case R.id.text_action_right:
                    if (manager==null){
                        ToastUtils.showShort(getString(R.string.no_manager));
                    }
                    applyTask();
                    break;
                case R.id.img_right:
                    // Header icon made visible only by initApplyDetail.
                    dialogCheck.show();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back without an Intent leave the fields unchanged; resultCode is not
        // checked, so any returned "content" is applied.
        if (data != null) {
            String content = data.getStringExtra("content");
            switch (requestCode) {
                case 96:
                    apply_content = content;
                    text_apply_content.setText("" + apply_content);
                    break;
                case 97:
                    apply_title = content;
                    text_apply_title.setText("" + apply_title);
                    break;
                case 99:
                    client = content;
                    text_client.setText("" + client);
                    break;
            }
        }
    }

    /**
     * 初始化产品图片
     */
    private void initProductImg() {
        // Builds a new adapter on every call; setProductImg relies on this to refresh the grid
        // instead of notifying the old adapter.
        mProductImgAdapter = new ProductImgAdapter(mRecyclerProductImg);
        mProductImgAdapter.setDatas(mProductBeans);
        mRecyclerProductImg.setAdapter(mProductImgAdapter);
        // Any tile opens ChooseProductActivity with index 1, plus the manager's role id and the
        // org id when they are present.
        mProductImgAdapter.setClick(new AdapterClickListener<ProductBean>() {
            @Override
            public void onClick(ProductBean o) {
                if (manager != null) {
                    mIntent.putExtra("product_manager_id", manager.getAccount_role_id());
                }
                if (!TextUtils.isEmpty(company_id)) {
                    mIntent.putExtra("org_id",company_id);
                }
                mIntent.putExtra("index", 1);
                starActivity(ChooseProductActivity.class);
            }
        });
    }

    /**
     * 校验信息
     */
    private boolean checkData() {
        // Returns true when something is missing and false when all is valid, so callers go ahead
        // only on false. Fields are checked in order: title, client, content, then the manager's
        // role id, and only the first gap is reported.
        boolean b = true;
        if (TextUtils.isEmpty(apply_title)) {
            ToastUtils.showLong("需要输入申请标题");
        } else if (TextUtils.isEmpty(client)) {
            ToastUtils.showLong("需要输入客户名称");
        } else if (TextUtils.isEmpty(apply_content)) {
            ToastUtils.showLong("需要输入申请内容");
        }else if (TextUtils.isEmpty(manager.getAccount_role_id())){
            ToastUtils.showLong("该产品没有绑定销售经理");
        } else b = false;
        return b;
    }

    /**
     * 获取拼接产品id
     */
    private String getProductIds() {
        // Joins the ids with commas and no trailing comma; for example, ids 5, 8 and 12 give
        // "5,8,12", and an empty list gives "". The extra tile exists only in mProductBeans, so it
        // is never included here.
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
     * Submits the form when checkData passes; on a zero result code it shows a toast and closes
     * the screen.
     */
    private void applyTask() {
        if (!checkData()) {
            Map<String, String> map = new HashMap<>();
            map.put("name", apply_title);
            map.put("customer", client);
            map.put("manager_role_id", manager.getAccount_role_id());
            // Reads the static checkedProduct list, which onStart, bindData and the product
            // chooser may have changed since the screen opened.
            map.put("product_ids", getProductIds());
            map.put("request_msg", apply_content);
            LogUtils.d("name" + apply_title + "customer" + client + "manager_role_id" + manager.getAccount_role_id()
                    + "product_ids" + getProductIds() + "request_msg" + apply_content);
            mCall = mTaskApi.requestTask(map);
            DialogUtils.showMyLoadingDialog(getActivity(), "任务申请中...");
            mCall.enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    // The loading dialog opened above is closed in both the response and the
                    // failure callbacks.
                    DialogUtils.closeLoadingDialog();
                    // The body is read only when ErrorUtil.checkResponse returns false; code 0
                    // means success, and any other code goes to handleError with the server's
                    // message.
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            ToastUtils.showShort("申请成功");
                            cancelActivity();
                        } else {
                            ErrorUtil.handleError(getActivity(), response.body().getCode(),
                                    response.body().getMessage());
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
     * 任务申请详情
     */
    private void initApplyDetail() {
        // Detail mode shows the header icon that opens dialogCheck.
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_dialog);
        imgRight.setOnClickListener(this);
        // loadTask is asynchronous, so the visibility set below applies first; for a rejected
        // application bindData later shows lin_title again and hides lin_task_title.
        loadTask();
        lin_state.setVisibility(View.VISIBLE);
        lin_task_title.setVisibility(View.VISIBLE);
        lin_title.setVisibility(View.GONE);
    }

    /**
     * 申请任务
     */
    private void initAddApply() {
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.apply));
        textActionRight.setOnClickListener(this);
        lin_task_title.setVisibility(View.GONE);
        lin_state.setVisibility(View.GONE);
        lin_title.setVisibility(View.VISIBLE);
        lin_reject_reason.setVisibility(View.GONE);
        lin_leave_message.setVisibility(View.GONE);
        // Compose mode reads the manager from the "product_manager_id" extra, so the caller has to
        // pass it.
        UploadUtils.getInstance().set48Image(getActivity(),manager.getAvatar(),img_nick);
        text_name.setText(Utils.s(manager.getName()+"("+manager.getOrg_name()+")"));
        text_phone.setText(Utils.s(manager.getPhone()));
        if (mProduct != null) {
            // Adds to whatever the static list already holds, because it is emptied only in
            // onDestroy.
            checkedProduct.add(mProduct);
        }
        setProductImg(checkedProduct);
    }

    /**
     * 加载任务信息
     */
    private void loadTask() {
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        // The id must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise.
        mCall = mTaskApi.getApplyTaskDetail(Integer.parseInt(task_request_id));
        mCall.enqueue(new Callback<ApplyTaskRequestBean>() {
            @Override
            public void onResponse(Response<ApplyTaskRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(),
                                response.body().getMessage());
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
     * 绑定任务消息
     */
    private void bindData(ApplyTaskBean data) {
        mApply=data;
        // Runs first because it may set isReject, which the branch below and setProductImg both
        // read.
        setTaskState(data.getStatus());
        UploadUtils.getInstance().set48Image(getActivity(), data.getManager().getAvatar(), img_nick);
        // Shows only the first ten characters of the creation time and needs the string to be at
        // least that long.
        text_time.setText(data.getCreated_at().substring(0,10));
        text_name.setText(Utils.s(data.getManager().getName()+"("+data.getOrg_name()+")"));
        text_phone.setText(Utils.s(data.getManager().getPhone()));
        text_task_title.setText(Utils.s(data.getName()));
        text_client.setText(Utils.s(data.getCustomer()));
        // A has_msg of 0 hides the leave-message row; any other value shows it.
        if (data.getHas_msg()==0){
            lin_leave_message.setVisibility(View.GONE);
        }else lin_leave_message.setVisibility(View.VISIBLE);
        // Copies the server values into the editable fields so that a later applyTask resubmits
        // them.
        client = data.getCustomer();
        apply_content = data.getRequest_msg();
        apply_title = data.getName();
        manager = data.getManager();
        // Replaces the static list with the server's list, so getProductIds sends these products
        // on resubmission.
        checkedProduct = data.getProducts();
        setProductImg(data.getProducts());
        // A rejected application switches to the editable layout and shows the reject reason;
        // otherwise the content goes to the read-only text view.
        if (isReject){
            img_client_right.setVisibility(View.VISIBLE);
            lin_reject_reason.setVisibility(View.VISIBLE);
            btn_again.setVisibility(View.VISIBLE);
            lin_title.setVisibility(View.VISIBLE);
            text_apply_content.setText(Utils.s(apply_content));
            text_reject_reason.setText(Utils.s(data.getReject_msg()));
            btn_cancel_apply.setVisibility(View.GONE);
            lin_task_title.setVisibility(View.GONE);
        }else {
            img_client_right.setVisibility(View.INVISIBLE);
            lin_reject_reason.setVisibility(View.GONE);
            btn_again.setVisibility(View.GONE);
            text_apply_content_c.setText(Utils.s(apply_content));
        }
    }

    /**
     * 设置产品图片
     */
    private void setProductImg(List<ProductBean> data) {
        // Copies into a fresh list so that the extra entry built from "-1" never ends up in the
        // caller's list, such as checkedProduct.
        mProductBeans=new ArrayList<>();
        mProductBeans.addAll(data);
        if (isReject||isApply){
            // The extra entry is added only in compose or rejected mode; read-only detail shows
            // just the real products.
            mProductBeans.add(new ProductBean("-1"));
        }
        initProductImg();
    }

    /**
     * 设置任务状态
     */
    private void setTaskState(String status) {
        // "1" allows cancelling; "2" and "4" hide both action buttons; "3" marks the application
        // rejected and shows reapply. Any other value leaves the label and buttons as they were.
        if (status.equals("1")) {
            text_state.setText(taskApplyState[1]);
            btn_again.setVisibility(View.GONE);
            btn_cancel_apply.setVisibility(View.VISIBLE);
        }else if (status.equals("2")){
            text_state.setText(taskApplyState[2]);
            btn_again.setVisibility(View.GONE);
            btn_cancel_apply.setVisibility(View.GONE);
        }else if (status.equals("3")){
            text_state.setText(taskApplyState[3]);
            isReject=true;
            btn_again.setVisibility(View.VISIBLE);
            btn_cancel_apply.setVisibility(View.GONE);
        }else if (status.equals("4")){
            text_state.setText(taskApplyState[4]);
            btn_again.setVisibility(View.GONE);
            btn_cancel_apply.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog and stores btn_again and btn_cancel_apply in fields; setTaskState and
     * bindData use those fields, so this must have run before a detail response arrives.
     */
    public void initDialogCheck() {
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_apply_task))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button sendMessage = (Button) content.findViewById(R.id.btn_send_message);
        btn_again = (Button) content.findViewById(R.id.btn_again_apply);
        btn_cancel_apply = (Button) content.findViewById(R.id.btn_cancel_apply);
        btn_leave_message = (Button) content.findViewById(R.id.btn_leave_message);
        cancel.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        btn_again.setOnClickListener(this);
        btn_cancel_apply.setOnClickListener(this);
        btn_leave_message.setOnClickListener(this);
    }

    /**
     * Sends the raw string id, unlike loadTask, which parses it to an int; a zero result code
     * closes the screen.
     */
    private void cancelTask(){
        mCall = mTaskApi.applyCancel(task_request_id);
        mCall.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode()==0){
                        cancelActivity();
                    }else {
                        DialogUtils.closeLoadingDialog();
                        ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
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
}
