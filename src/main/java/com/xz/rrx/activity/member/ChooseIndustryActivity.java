/*
 * Shows one level of an industry tree and returns the chosen leaf to its caller. Deeper levels
 * arrive as the parent IndustryAllBean under the "industry" extra; without that extra the list is
 * fetched through mTaskApi.getAllIndustry. Picking an item with sub-industries opens another
 * instance for that item, and picking a leaf sets result code 65 and closes. onActivityResult
 * passes any 65 result up, so a leaf chosen three levels down unwinds every level back to the
 * first caller.
 */
package com.xz.rrx.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.member.adapter.ChooseIndustryAdapter;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.activity.product.bean.IndustryAllRequestBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 选择行业
 */

public class ChooseIndustryActivity extends BaseActivity {

    private FamiliarRecyclerView mRecyclerIndustry;
    /**
     * Starts empty so initList in initView can build an adapter before data arrives; bindData
     * replaces it.
     */
    private List<IndustryAllBean> mIndustrys = new ArrayList<>();
    private IndustryAllBean mIndustry;
    private ChooseIndustryAdapter mIndustryAdapter;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.choose_industry));
        mRecyclerIndustry = (FamiliarRecyclerView) get(R.id.recycler_industry);
        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_industry;
    }

    @Override
    protected BaseActivity getActivity() {
        return ChooseIndustryActivity.this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndustry = (IndustryAllBean) getIntent().getSerializableExtra("industry");
        // With a parent bean only its sub-industries are listed and no request is made.
        if (mIndustry != null) {
            bindData(mIndustry.getSub_industries());
        } else {
            getIndustry();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void initList() {
        mIndustryAdapter = new ChooseIndustryAdapter(mRecyclerIndustry);
        mIndustryAdapter.setDatas(mIndustrys);
        mRecyclerIndustry.setAdapter(mIndustryAdapter);
        mIndustryAdapter.setClick(new AdapterClickListener<IndustryAllBean>() {
            @Override
            public void onClick(IndustryAllBean o) {
                // A null or empty sub-industry list marks a leaf.
                if (o.getSub_industries() != null && o.getSub_industries().size() > 0) {
                    // Drill down into the sub-industries
                    Intent intent = new Intent(getActivity(), ChooseIndustryActivity.class);
                    intent.putExtra("industry", o);
                    startActivityForResult(intent, 65);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("industry", o);
                    setResult(65, intent);
                    cancelActivity();
                }
            }
        });
    }

    private void getIndustry() {
        mCall = mTaskApi.getAllIndustry();
        mCall.enqueue(new Callback<IndustryAllRequestBean>() {
            @Override
            public void onResponse(Response<IndustryAllRequestBean> response, Retrofit retrofit) {
                // The body is read only when ErrorUtil.checkResponse returns false; code 0 is
                // success and any other code goes to handleError with the reply's message.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getIndustries());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    private void bindData(List<IndustryAllBean> data) {
        // A null list is ignored and the current list stays; otherwise a new adapter is built,
        // which also reattaches the click listener.
        if (data != null) {
            mIndustrys = data;
            initList();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass a nested selection back up to the caller
        if (data != null && resultCode == 65) {
            setResult(65, data);
            cancelActivity();
        }
    }
}
