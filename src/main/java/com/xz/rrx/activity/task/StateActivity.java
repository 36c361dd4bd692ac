/*
 * Shows the progress history of a task as a list, along with the first product's thumbnail and a
 * state label passed in the intent. onCreate uses an apply_task extra first and falls back to a
 * task extra. Each case picks its own state endpoint, and only the task case shows the task number
 * row. loadState enqueues the chosen call, and bindData appends the returned entries to the list
 * the adapter already holds. With neither extra the screen shows an error toast and loads nothing.
 */
package com.xz.rrx.activity.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.adapter.StateAdapter;
import com.xz.rrx.activity.task.bean.ApplyTaskBean;
import com.xz.rrx.activity.task.bean.StateBean;
import com.xz.rrx.activity.task.bean.StateRequestBean;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StateActivity extends BaseActivity {

    private FamiliarRecyclerView mRecyclerState;
    private TaskBean mTask;
    private ApplyTaskBean mApply;
    /**
     * initStateList hands this same list to the adapter, so bindData fills it in place;
     * reassigning the field would detach it from the adapter.
     */
    private List<StateBean>mStateBeans=new ArrayList<>();
    private StateAdapter mStateAdapter;
    private ImageView img_product;
    private TextView text_state, text_code;
    /**
     * State label from the task_state extra; when it is empty the text view keeps its layout
     * default.
     */
    private String state;
    private LinearLayout lin_code;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.task_state));
        mRecyclerState=(FamiliarRecyclerView)get(R.id.recycler_state);
        img_product=(ImageView)get(R.id.img_product);
        text_state=(TextView)get(R.id.text_state);
        text_code=(TextView)get(R.id.text_code);
        lin_code=(LinearLayout)get(R.id.lin_code);
        initStateList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_state;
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
        mTask = (TaskBean) getIntent().getSerializableExtra("task");
        mApply = (ApplyTaskBean) getIntent().getSerializableExtra("apply_task");
        state=getIntent().getStringExtra("task_state");
        if(!TextUtils.isEmpty(state)){
            text_state.setText(state);
        }
        // apply_task takes priority: if both extras are present, the task extra is ignored.
        if (mApply != null) {
            // The thumbnail comes only from the first product, and only when the product list is
            // non-empty and that thumbnail is non-empty; otherwise img_product is left as laid
            // out.
            if(mApply.getProducts()!=null&&mApply.getProducts().size()>0&&!TextUtils.isEmpty(mApply.getProducts().get(0).getThumbnail())) {
                showImg(mApply.getProducts().get(0).getThumbnail());
            }
            // The apply case hides the task number row and loads the state by task_request_id.
            lin_code.setVisibility(View.GONE);
            loadState(mTaskApi.getApplyTaskState(mApply.getTask_request_id()));
        } else  if(mTask!=null){
            if(mTask.getProducts()!=null&&mTask.getProducts().size()>0&&!TextUtils.isEmpty(mTask.getProducts().get(0).getThumbnail())) {
                showImg(mTask.getProducts().get(0).getThumbnail());
            }
            lin_code.setVisibility(View.VISIBLE);
            text_code.setText(mTask.getTask_no());
            loadState(mTaskApi.getTaskState(mTask.getTask_id()));
        }else{
            ToastUtils.showShort(getString(R.string.error_message));
        }
    }

    private void showImg(String url){
        UploadUtils.getInstance().set48Image(getActivity(), url,img_product);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void initStateList() {
        mStateAdapter = new StateAdapter(mRecyclerState, getActivity());
        mStateAdapter.setDatas(mStateBeans);
        mRecyclerState.setAdapter(mStateAdapter);
    }

    /**
     * Stores the call in mCall before enqueueing it. The response is parsed as StateRequestBean
     * whichever endpoint built the call.
     */
    private void loadState(Call call) {
        mCall=call;
        mCall.enqueue(new Callback<StateRequestBean>() {
            @Override
            public void onResponse(Response<StateRequestBean> response, Retrofit retrofit) {
                // Code 0 passes the inner list to bindData; any other code goes to the shared
                // error handler and leaves the list empty.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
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

    private void bindData(List<StateBean> data) {
        // Appends rather than replaces; each onCreate loads once. A null list from the server
        // adds nothing.
        if (data != null) {
            mStateBeans.addAll(data);
        }
        // Runs even when data is null, so the adapter redraws after every code-0 response.
        mStateAdapter.notifyDataSetChanged();
    }
}
