/*
 * Shows one company's header and a paged list of its products, filterable by catalog, plus a
 * bottom dialog for messaging the company's manager or applying a task. The "company" extra
 * supplies the org id. onCreate fetches the company detail, and bindCompanyData fills the header
 * and then makes the first getProduct call. page and page_all track paging across getProduct, the
 * refresh and load-more callbacks, and onEvent, which goes back to page one when the catalog
 * filter changes. mProductBeans is the list the adapter shows; it is only cleared or appended in
 * place.
 */
package com.xz.rrx.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.adapter.ProductAdapter;
import com.xz.rrx.activity.product.bean.CatalogItemBean;
import com.xz.rrx.activity.product.bean.CompanyDetailRequestBean;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.product.bean.ProductRequestBean;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.EvenCatalogBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FindProductActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ImageView img_company;
    private TextView text_company_name;
    private TextView text_company_de;
    private RatingBar rating_star;
    private FamiliarRecyclerView mRecyclerProduct;
    private BGARefreshLayout mRefresh;
    private ProductAdapter mProductAdapter;
    private List<ProductBean> mProductBeans = new ArrayList<>();
    /**
     * Next page to request, starting at 1; page_all is the server's page count and stays 0 until
     * the first product response, so load-more is refused until then.
     */
    private int page = 1;
    private int page_all = 0;
    /**
     * At first the bean from the "company" extra; bindCompanyData replaces it with the fetched
     * detail.
     */
    private CompanyInfoBean mCompanyBean;
    private View mFootView;
    private TextView text_empty;
    private LinearLayout lin_filter;
    private TextView text_filter;
    private List<CatalogItemBean> catalogItemChecked;
    /**
     * Comma-joined catalog ids sent with every product request; empty means all catalogs.
     */
    private String catalog_ids = "";
    private String catalog_names = "";
    private LinearLayout lin_company;
    /**
     * Built anew by each showDialogCheck; the dialog's button cases in onClick dismiss it, so they
     * depend on it having been shown.
     */
    private DialogPlus dialogCheck;
    /**
     * Manager taken from the company detail; null until bindCompanyData runs.
     */
    private UserBean manager;

    @Override
    protected void initView() {
        mCompanyBean = (CompanyInfoBean) getIntent().getSerializableExtra("company");
        textTitle.setText(getString(R.string.find_product));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_dialog);
        imgRight.setOnClickListener(this);
        lin_filter = (LinearLayout) get(R.id.lin_filter);
        mRecyclerProduct = (FamiliarRecyclerView) get(R.id.recycler_product);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        text_empty = (TextView) get(R.id.text_empty);
        text_filter = (TextView) get(R.id.text_filter);
        img_company = (ImageView) get(R.id.img_company);
        text_company_name = (TextView) get(R.id.text_company_name);
        text_company_de = (TextView) get(R.id.text_company_de);
        lin_company = (LinearLayout) get(R.id.lin_company);
        rating_star = (RatingBar) get(R.id.rating_star);
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        lin_filter.setOnClickListener(this);
        lin_company.setOnClickListener(this);
        initRecycler();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_find_product;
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
        // The dialog opened here is closed by either getProduct callback or by the detail
        // request's failure, error reply or empty detail. A successful detail response leaves it open until getProduct answers.
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        // With no company extra there is nothing to load, so the screen closes.
        if (mCompanyBean == null) {
            cancelActivity();
            return;
        }
        getCompanyDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(EvenCatalogBean data) {
        catalogItemChecked = data.getCatalogItemChecked();
        catalog_names = "";
        catalog_ids = "";
        if (catalogItemChecked.size() > 0) {
            // Ids are always joined, but empty names are skipped, and if the last name is empty
            // the trailing comma left by the one before is trimmed. Ids 1, 2, 3 with names A,
            // empty, empty give "1,2,3" and "A"; names A, empty, C give "A,C".
            for (int i = 0; i < catalogItemChecked.size(); i++) {
                CatalogItemBean ib = catalogItemChecked.get(i);
                if (i == catalogItemChecked.size() - 1) {
                    catalog_ids = catalog_ids + ib.getProduct_catalog_id();
                    if (!TextUtils.isEmpty(ib.getName())) {
                        catalog_names = catalog_names + ib.getName();
                    } else if (catalog_names.endsWith(",")) {
                        catalog_names = catalog_names.substring(0, catalog_names.length() - 1);
                    }
                } else {
                    catalog_ids = catalog_ids + ib.getProduct_catalog_id() + ",";
                    if (!TextUtils.isEmpty(ib.getName())) {
                        catalog_names = catalog_names + ib.getName() + ",";
                    }
                }
            }
            text_filter.setText(catalog_names);
            // Paging restarts at page one and the old results are cleared, so the filtered list is
            // not appended to them.
            mProductBeans.clear();
            mProductAdapter.notifyDataSetChanged();
            page = 1;
            getProduct();

        } else {
            text_filter.setText(getString(R.string.all));
            mProductBeans.clear();
            mProductAdapter.notifyDataSetChanged();
            page = 1;
            getProduct();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_apply:
                    dialogCheck.dismiss();
                    // Apply sends the org id and the manager bean itself under
                    // "product_manager_id".
                    if (mCompanyBean.getManager() == null) {
                        ToastUtils.showShort(getString(R.string.no_manager));
                    } else {
                        mIntent.putExtra("org_id", mCompanyBean.getOrg_id());
                        mIntent.putExtra("product_manager_id", manager);
                        starActivity(ApplyTaskActivity.class);
                    }
                    break;
                case R.id.lin_filter:
                    mIntent.putExtra("org_id", mCompanyBean.getOrg_id());
                    mIntent.putExtra("catalog_ids", catalog_ids);
                    starActivity(FilterCatalogActivity.class);
                    break;
                case R.id.lin_company:
                    if (mCompanyBean != null) {
                        mIntent.putExtra("org_id", mCompanyBean.getOrg_id());
                        starActivity(CompanyDetailActivity.class);
                    }
                    break;
                case R.id.btn_dialog_cancel:
                    dialogCheck.dismiss();
                    break;
                case R.id.btn_send_message:
                    // With no manager only a toast shows and the dialog stays open; otherwise the
                    // chat also needs the manager field from the detail and a RongIM instance, and
                    // the dialog closes either way.
                    if (mCompanyBean.getManager() == null) {
                        ToastUtils.showShort(getString(R.string.no_manager));
                        break;
                    } else {
                        if (manager != null) {
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startPrivateChat(getActivity(), manager.getAccount_id(), manager.getName());
                            }
                        }
                    }
                    dialogCheck.dismiss();
                    break;
                case R.id.img_right:
                    showDialogCheck();
                    break;

                default:
                    break;
            }
        }
    }

    private void initRecycler() {
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mProductAdapter = new ProductAdapter(mRecyclerProduct);
        mProductAdapter.setDatas(mProductBeans);
        mRecyclerProduct.setAdapter(mProductAdapter);
        mRecyclerProduct.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                if (!Utils.isFastClick()) {
                    Intent intent = new Intent(FindProductActivity.this, ProductActivity.class);
                    // The tapped ProductBean is passed whole as the "product" extra.
                    intent.putExtra("product", (Serializable) mProductBeans.get(position));
                    starIntent(intent);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts at page one and clears the list first, since bindData appends; the
        // indicator stops after a fixed second, whatever the response.
        page = 1;
        mProductBeans.clear();
        mProductAdapter.notifyDataSetChanged();
        getProduct();
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                mRefresh.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // page is advanced before the request so getProduct reads the new number. With page_count
        // 3 and page 1, two load-more calls fetch pages 2 and 3, then false reports no more data.
        if (page_all > page) {
            page++;
            getProduct();
            mRecyclerProduct.addFooterView(mFootView);
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    mRefresh.endLoadingMore();
                    mRecyclerProduct.removeFooterView(mFootView);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    public void showDialogCheck() {
        // A new bottom dialog is built on each tap, and all three of its buttons report to this
        // activity's onClick.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_check))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button sendMessage = (Button) content.findViewById(R.id.btn_send_message);
        Button apply = (Button) content.findViewById(R.id.btn_apply);
        sendMessage.setOnClickListener(this);
        apply.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialogCheck.show();
    }

    public void getProduct() {
        // Each request replaces mCall; page, org id and catalog_ids are read at call time, so
        // callers set them first.
        mCall = mTaskApi.getProductByOrg(page, mCompanyBean.getOrg_id(), catalog_ids);
        mCall.enqueue(new Callback<ProductRequestBean>() {
            @Override
            public void onResponse(Response<ProductRequestBean> response, Retrofit retrofit) {
                // Both callbacks close the loading dialog, whatever the outcome.
                DialogUtils.closeLoadingDialog();
                // When ErrorUtil.checkResponse returns true, nothing is bound.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData().getList());
                        // page_all is updated from every successful page, after its items are
                        // bound.
                        page_all = response.body().getData().getPg().getPage_count();
                    } else {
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
        // The empty notice shows only when the first page comes back empty; any other page hides
        // it.
        dataIsEmpty((data.isEmpty() || data.size() == 0) && page == 1);
        mProductBeans.addAll(data);
        mProductAdapter.notifyDataSetChanged();
    }

    public void dataIsEmpty(boolean isEmpty) {
        if (isEmpty) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.product_empty));
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

    private void getCompanyDetail() {
        // Without an org id neither the detail nor the products can be requested, so the screen
        // closes.
        if (TextUtils.isEmpty(mCompanyBean.getOrg_id())) {
            cancelActivity();
        } else {
            mCall = mTaskApi.getCompanyDetail(mCompanyBean.getOrg_id());
            mCall.enqueue(new Callback<CompanyDetailRequestBean>() {
                @Override
                public void onResponse(Response<CompanyDetailRequestBean> response, Retrofit retrofit) {
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            bindCompanyData(response.body().getData().getDetail());
                        } else {
                            DialogUtils.closeLoadingDialog();
                            ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                        }
                    } else {
                        DialogUtils.closeLoadingDialog();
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

    private void bindCompanyData(CompanyInfoBean data) {
        // A null detail leaves the header unfilled, closes the dialog and shows the empty notice,
        // and no products are requested.
        if(data==null){
            DialogUtils.closeLoadingDialog();
            dataIsEmpty(true);
        }else {
            // mCompanyBean is replaced before getProduct, so the product request and later clicks
            // use the detail's org id and manager.
            mCompanyBean = data;
            manager = data.getManager();
            getProduct();
            text_company_name.setText(Utils.s(mCompanyBean.getName()));
            text_company_de.setText(Utils.s(mCompanyBean.getDescription()));
            // The bar is set to review_rate divided by review_count, both parsed from strings,
            // only when both are present and non-zero; rate 18 and count 4 give 4.5. Otherwise the
            // bar keeps its layout value.
            if (!TextUtils.isEmpty(data.getReview_rate()) && !TextUtils.isEmpty(data.getReview_count())) {
                float rate = Float.parseFloat(data.getReview_rate());
                float count = Float.parseFloat(data.getReview_count());
                if (rate != 0 && count != 0) {
                    rating_star.setRating(rate / count);
                }
            }
            // An empty logo falls back to img_default; otherwise UploadUtils.set48Image loads it
            // into the header.
            if (TextUtils.isEmpty(mCompanyBean.getLogo())) {
                img_company.setImageResource(R.mipmap.img_default);
            } else {
                UploadUtils.getInstance().set48Image(getActivity(), mCompanyBean.getLogo(), img_company);
            }
        }
    }
}
