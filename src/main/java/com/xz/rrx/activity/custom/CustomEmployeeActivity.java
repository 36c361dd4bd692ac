/*
 * Lists the members of one customer, fetched from the server by the custom_id extra, and opens
 * CommonTaskListActivity for the member the user taps. mEmployees is the list handed to the
 * adapter in initEmployeeList. bindData appends loadEmploy's response to that list and then
 * notifies the adapter, so the adapter must exist before the response arrives.
 */
package com.xz.rrx.activity.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.CommonTaskListActivity;
import com.xz.rrx.activity.custom.adapter.CustomEmployeeAdapter;
import com.xz.rrx.activity.custom.bean.CEmployRequestBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CustomEmployeeActivity extends BaseActivity{

    private FamiliarRecyclerView mRecyclerEmployee;
    private CustomEmployeeAdapter mEmployeeAdapter;
    private ArrayList<UserBean> mEmployees = new ArrayList<>();

    /**
     * Customer id from the intent; when it is empty no request is made and the list stays empty.
     */
    private String custom_id;

    private int page = 1;


    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.custom_employee));
        mRecyclerEmployee = (FamiliarRecyclerView) get(R.id.recycler_custom_employee);
        initEmployeeList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_custom_employee;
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
        custom_id = getIntent().getStringExtra("custom_id");
        loadEmploy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    private void initEmployeeList() {
        mEmployeeAdapter = new CustomEmployeeAdapter(mRecyclerEmployee);
        mEmployeeAdapter.setDatas(mEmployees);
        mRecyclerEmployee.setAdapter(mEmployeeAdapter);
        mEmployeeAdapter.setClick(new AdapterClickListener<UserBean>() {
            @Override
            public void onClick(UserBean item) {
                // Extras are put on the inherited mIntent before starActivity opens the task list
                // with this customer and the tapped member's account role id.
                mIntent.putExtra("custom_id",custom_id);
                mIntent.putExtra("user_role_id",item.getAccount_role_id());
                starActivity(CommonTaskListActivity.class);
            }
        });
    }

    private void loadEmploy() {
        if(!TextUtils.isEmpty(custom_id)){
            mCall = mTaskApi.getCustomEmploy(custom_id);
            mCall.enqueue(new Callback<CEmployRequestBean>() {
                @Override
                public void onResponse(Response<CEmployRequestBean> response, Retrofit retrofit) {
                    // Only a response that passes ErrorUtil.checkResponse with code 0 is bound;
                    // other codes go to ErrorUtil.handleError.
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            bindData(response.body().getData().getMembers());
                            LogUtils.e("成功！");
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
     * Appends without clearing, so each successful load adds to whatever is already listed.
     */
    private void bindData(List<UserBean> data) {
        LogUtils.e("成功！"+data.size());
        mEmployees.addAll(data);
        mEmployeeAdapter.notifyDataSetChanged();
    }
}
