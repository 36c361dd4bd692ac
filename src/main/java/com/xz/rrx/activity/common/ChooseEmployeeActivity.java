/*
 * Lets the user pick one employee from a list fetched through mTaskApi.getEmploys(). initView
 * builds the adapter over the mEmployees list, onCreate starts the request, and a successful
 * response appends the returned members to that list and refreshes the adapter. Tapping an entry
 * returns it to the caller as the "executor" extra with result code 76 and closes the screen.
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.adapter.ChooseEmployeeAdapter;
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

public class ChooseEmployeeActivity extends BaseActivity {

    private FamiliarRecyclerView mRecyclerEmployee;
    private ChooseEmployeeAdapter mEmployeeAdapter;
    private ArrayList<UserBean> mEmployees = new ArrayList<UserBean>();
    private int page = 1;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.choose_employee));
        mRecyclerEmployee = (FamiliarRecyclerView) get(R.id.recycler_choose_employee);
        initEmployeeList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_employee;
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
        loadEmploy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initEmployeeList() {
        mEmployeeAdapter = new ChooseEmployeeAdapter(mRecyclerEmployee);
        mEmployeeAdapter.setDatas(mEmployees);
        mRecyclerEmployee.setAdapter(mEmployeeAdapter);
        mEmployeeAdapter.setClick(new AdapterClickListener<UserBean>() {
            @Override
            public void onClick(UserBean o) {
                Intent intent = new Intent();
                intent.putExtra("executor", o);
                // The caller must check for result code 76 in onActivityResult to read the chosen
                // UserBean from the "executor" extra.
                setResult(76, intent);
                cancelActivity();
            }
        });
    }

    private void loadEmploy() {
        // The request runs asynchronously; its success path ends in bindData, which needs
        // mEmployeeAdapter from initView.
        mCall = mTaskApi.getEmploys();
        mCall.enqueue(new Callback<CEmployRequestBean>() {
            @Override
            public void onResponse(Response<CEmployRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    // Only code 0 fills the list; any other code goes to ErrorUtil.handleError,
                    // and a response rejected by checkResponse leaves the list unchanged.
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

    private void bindData(List<UserBean> data) {
        LogUtils.e("成功！" + data.size());
        // addAll appends without removing earlier entries, so each successful load adds to the
        // list; data must not be null, since data.size() is read first.
        mEmployees.addAll(data);
        mEmployeeAdapter.notifyDataSetChanged();
    }
}
