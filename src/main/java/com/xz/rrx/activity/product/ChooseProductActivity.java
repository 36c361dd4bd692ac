/*
 * Lets the user pick products from a paged list, loaded by organisation or by product manager. The
 * picked set goes back to one of three task screens through their static checkedProduct lists.
 * Each reply goes through bindData, which pre-ticks products already in the caller's list and
 * appends the page. Refresh resets paging and selections, and load-more fetches further pages
 * until page_count is reached.
 */
package com.xz.rrx.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.adapter.ChooseProductAdapter;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.product.bean.ProductRequestBean;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.TaskExamineActivity;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChooseProductActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private FamiliarRecyclerView mRecyclerProduct;
    private BGARefreshLayout mRefresh;
    private TextView text_empty;
    private ChooseProductAdapter mProductAdapter;
    private String manager_id, company_id;
    private List<ProductBean> mProductBeans = new ArrayList<>();
    /**
     * Page to request next; starts at 1 and is reset to 1 by refresh.
     */
    private int page = 1;
    /**
     * Total page count from the latest reply; 0 until the first reply arrives, which blocks
     * load-more until then.
     */
    private int all_page = 0;
    /**
     * Products currently ticked; filled from the caller's list as pages arrive and changed by the
     * adapter's check callback.
     */
    private List<ProductBean> mCheckProduct = new ArrayList<>();
    /**
     * Selects the caller: 1 for ApplyTaskActivity, 2 for TaskExamineActivity, 3 for
     * TaskDetailActivity; any other value, including the intent default of 0, means no list is
     * seeded or written.
     */
    private int index = 1;
    private View mFootView;

    @Override
    protected void initView() {

        textTitle.setText(getString(R.string.choose_product));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        mRecyclerProduct = (FamiliarRecyclerView) get(R.id.recycler_product);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        text_empty = (TextView) get(R.id.text_empty);

        initListView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_product;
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

        manager_id = getIntent().getStringExtra("product_manager_id");
        company_id = getIntent().getStringExtra("org_id");
        // The extras must be read before getProduct, because the request uses company_id or
        // manager_id and page seeding uses index.
        index = getIntent().getIntExtra("index", 0);

        getProduct();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {

            case R.id.text_action_right:

                // The list object itself is assigned, not copied, so the caller sees mCheckProduct
                // as it stands at confirm time.
                if (index == 1) {
                    ApplyTaskActivity.checkedProduct = mCheckProduct;
                } else if (index == 2) {
                    TaskExamineActivity.checkedProduct = mCheckProduct;
                }else if (index==3){
                    TaskDetailActivity.checkedProduct=mCheckProduct;
                }
                cancelActivity();
                break;
        }
    }

    private void initListView() {

        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        mProductAdapter = new ChooseProductAdapter(mRecyclerProduct);
        mProductAdapter.setDatas(mProductBeans);
        mRecyclerProduct.setAdapter(mProductAdapter);

        mProductAdapter.setCheck(new CheckListener<ProductBean>() {
            @Override
            public void onChecked(ProductBean model, boolean isAdd) {

                if (isAdd) {
                    mCheckProduct.add(model);
                } else {
                    mCheckProduct.remove(model);
                }
            }
        });
    }

    private void refresh() {
        this.page = 1;
        // Both lists are cleared before the reload, so selections are rebuilt only from the
        // caller's list as page 1 arrives; ticks made here and not yet confirmed are dropped.
        this.mProductBeans.clear();
        this.mCheckProduct.clear();
        mProductAdapter.notifyDataSetChanged();
        getProduct();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        refresh();
        // The spinner stops after one second whether or not the reload has answered.
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                mRefresh.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // Example: with all_page 3, calls at page 1 and 2 fetch pages 2 and 3; at page 3 it
        // returns false and no request is made.
        if (all_page > page) {
            page++;
            getProduct();
            mRecyclerProduct.addFooterView(mFootView);
        } else {
            return false;
        }

        return true;

    }

    public void getProduct() {

        // A non-empty org_id selects the organisation query, with an empty third argument;
        // otherwise the manager id is used.
        if (!TextUtils.isEmpty(company_id)) {
            mCall = mTaskApi.getProductByOrg(page, company_id, "");
        } else {
            mCall = mTaskApi.getProductByManager(page, manager_id);
        }

        mCall.enqueue(new Callback<ProductRequestBean>() {
            @Override
            public void onResponse(Response<ProductRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();

                // The body is read only when ErrorUtil.checkResponse returns false, and the page
                // is bound only when its code is 0.
                if (!ErrorUtil.checkResponse(response)) {

                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
                        all_page = response.body().getData().getPg().getPage_count();

                    } else  {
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

    public void bindData(List<ProductBean> data) {

        mRecyclerProduct.removeFooterView(mFootView);
        // The empty message shows only for an empty first page; an empty later page leaves it
        // hidden.
        dataIsEmpty((data.isEmpty() || data.size() == 0) && page == 1);
        setChecked(data);
        this.mProductBeans.addAll(data);
        mProductAdapter.notifyDataSetChanged();
    }

    public void dataIsEmpty(boolean emp) {

        if (emp) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.product_empty));
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

    private void setChecked(List<ProductBean> data) {

        if (index == 1) {
            getChecked(data, ApplyTaskActivity.checkedProduct);
        } else if (index == 2) {
            getChecked(data, TaskExamineActivity.checkedProduct);
        }else if (index==3){
            getChecked(data,TaskDetailActivity.checkedProduct);
        }
    }

    /**
     * Each page product whose product_id equals that of any entry in checked is marked and added
     * to mCheckProduct, once per matching entry; page items need a non-null product_id.
     */
    private void getChecked(List<ProductBean> data, List<ProductBean> checked) {

        for (ProductBean pb : data) {
            for (ProductBean pb1 : checked) {
                if (pb.getProduct_id().equals(pb1.getProduct_id())) {

                    pb.setIsChecked(true);
                    mCheckProduct.add(pb);
                }
            }
        }
    }

    /**
     * Returns true as soon as some product in data has the same product_id as checked, and false
     * when none does or data is empty.
     */
    private boolean getSame(List<ProductBean> data, ProductBean checked) {

        boolean same = false;

        for (ProductBean pb1 : data) {
            if (checked.getProduct_id().equals(pb1.getProduct_id())) {
                same = true;
                break;
            } else {
                same = false;
            }
        }

        return same;
    }
}
