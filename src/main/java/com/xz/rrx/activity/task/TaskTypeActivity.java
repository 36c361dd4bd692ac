/*
 * Lets the user pick one service type from a list loaded from the server and returns it to the
 * caller. A type passed in as "task_type" is preselected once the list arrives, by matching
 * task_type_id. The adapter's check callback keeps mType and the checked flags in step so that one
 * item is marked. The confirm button returns mType under "task_type" with result code 93, or shows
 * a toast when nothing is selected.
 */
package com.xz.rrx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.task.adapter.TaskTypeAdapter;
import com.xz.rrx.activity.task.bean.TaskTypeBean;
import com.xz.rrx.activity.task.bean.TaskTypeRequestBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 选择服务类型
 */

public class TaskTypeActivity extends BaseActivity {
    private FamiliarRecyclerView mRecyclerType;
    private TaskTypeAdapter mTypeAdapter;
    private List<TaskTypeBean> mTaskTypes = new ArrayList<>();

    /**
     * Never changed in this class, so only the first page of types is requested.
     */
    private int page = 1;
    private boolean isRefresh = false;

    /**
     * Current selection; it starts as the caller's choice and is what the confirm button returns.
     */
    private TaskTypeBean mType;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.task_type_check));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        mRecyclerType = (FamiliarRecyclerView) get(R.id.recycler_task_type);

        initTypeList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_task_type;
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
        mType = (TaskTypeBean) getIntent().getSerializableExtra("task_type");
        loadTaskType();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.text_action_right: {
                if (mType == null) {
                    ToastUtils.showShort(getString(R.string.no_check));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("task_type", mType);
                    setResult(93, intent);
                    cancelActivity();
                }
                break;
            }
        }
    }


    private void initTypeList() {
        mTypeAdapter = new TaskTypeAdapter(mRecyclerType);
        mTypeAdapter.setDatas(mTaskTypes);
        mRecyclerType.setAdapter(mTypeAdapter);

        mTypeAdapter.setCheck(new CheckListener<TaskTypeBean>() {
            @Override
            public void onChecked(TaskTypeBean bean, boolean isAdd) {
                // 单选
                if (isAdd) {
                    mType = bean;
                } else {
                    mType = null;
                }
                if (isAdd) {
                    for (TaskTypeBean tb : mTaskTypes) {
                        if (bean.getTask_type_id().equals(tb.getTask_type_id())) {
                            tb.setChecked(true);
                        } else {
                            tb.setChecked(false);
                        }
                    }
                    mTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadTaskType() {
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        mCall = mTaskApi.getTaskType(page);
        mCall.enqueue(new retrofit.Callback<TaskTypeRequestBean>() {
            @Override
            public void onResponse(Response<TaskTypeRequestBean> response, Retrofit retrofitClient) {
                DialogUtils.closeLoadingDialog();
                // The body is read only when checkResponse returns false; code 0 binds the list,
                // and other codes go to handleError with the server's message.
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

    private void bindData(List<TaskTypeBean> data) {
        // New types are appended, then the preselected type, if any, is marked by id; for example,
        // with an mType id of "3", only the loaded item with id "3" shows as checked.
        mTaskTypes.addAll(data);

        if (mType != null) {
            for (TaskTypeBean tb : mTaskTypes) {
                if (mType.getTask_type_id().equals(tb.getTask_type_id())) {
                    tb.setChecked(true);
                } else {
                    tb.setChecked(false);
                }
            }
        }

        mTypeAdapter.notifyDataSetChanged();
    }
}
