/*
 * Search screen that sends a request to mTaskApi on every non-blank change of the input box and
 * shows matching companies and products. search_type picks the mode: null or "" is the combined
 * search, which shows up to three of each kind with a "more" row when there are more; "org" or
 * "product" shows the full list of one kind. Each request gets a number from searchSeq, and only
 * the response to the newest request reaches handleData. handleData first clears the previous
 * results with cleanWindow, then appends the new rows through bindCompany and bindProduct. Tapping
 * a row opens a detail screen for that company or product.
 */
package com.xz.rrx.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.adapter.SearchCompanyAdapter;
import com.xz.rrx.activity.product.adapter.SearchProductAdapter;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.product.bean.SearchRequestBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity {
    private LinearLayout lin_search, lin_product_list, lin_company_list, lin_company_more, lin_product_more;
    private EditText edit_search;
    private FamiliarRecyclerView mRecyclerCompany, mRecyclerProduct;
    private SearchProductAdapter mProductAdapter;
    private SearchCompanyAdapter mCompanyAdapter;
    private ImageView img_left;        //状态为搜索品牌或搜索商品时，显示的返回按钮。清空输入框，和搜索框。
    private TextView text_empty;
    /**
     * null or "" means the combined search; the shown code also sets "org" and "product", and
     * handleData branches on these three cases.
     */
    private String search_type;   //搜索品牌或商品
    /**
     * These list objects are passed to the adapters in initListView and are never reassigned.
     * cleanWindow clears them in place and the bind methods refill them.
     */
    private List<ProductBean> mProductResults = new ArrayList<>();
    private List<CompanyInfoBean> mCompanyResults = new ArrayList<>();
    private int page = 1;
    /**
     * Set by each search() call and read later by handleData to build the no-result message. It
     * holds the latest input, and only the response to the latest request is handled.
     */
    private String key;          //搜索的关键字
    /**
     * Counts search requests. A response whose number is no longer current is ignored.
     */
    private int searchSeq;

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        relaTop.setVisibility(View.GONE);
        edit_search = (EditText) get(R.id.edit_search);
        lin_search = (LinearLayout) get(R.id.lin_search);
        img_left = (ImageView) get(R.id.img_left);
        mRecyclerCompany = (FamiliarRecyclerView) get(R.id.recycler_search_company);
        mRecyclerProduct = (FamiliarRecyclerView) get(R.id.recycler_search_product);
        lin_product_list = (LinearLayout) get(R.id.lin_product_list);
        lin_company_list = (LinearLayout) get(R.id.lin_company_list);
        text_empty = (TextView) get(R.id.text_empty);
        lin_company_more = (LinearLayout) get(R.id.lin_company_more);
        lin_product_more = (LinearLayout) get(R.id.lin_product_more);
        // Clicks on every listed id come to this activity's onClick, which chooses what to do by
        // view id.
        setOnClickListener(this, R.id.btn_cancel, R.id.lin_search_company, R.id.lin_search_product, R.id.img_left, R.id.lin_company_more, R.id.lin_product_more);
        // From here on, each edit of the box either hides the results or starts a new search.
        edit_search.addTextChangedListener(watcher);
        initListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Goes back to the combined mode. setText("") runs onTextChanged with blank text,
            // which raises searchSeq so any pending response is dropped. Because search_type is
            // already "" at that point, the chooser row is shown again.
            case R.id.img_left:
                search_type = "";
                img_left.setVisibility(View.GONE);
                lin_search.setVisibility(View.VISIBLE);
                edit_search.setText("");
                cleanWindow();
                edit_search.setHint(getString(R.string.search));
                break;
            case R.id.btn_cancel:
                Utils.hideInput(getActivity());
                cancelActivity();
                break;
            // Choosing a company or product search only sets the mode and the hint. No request is
            // sent until the text changes, so text already in the box is not searched again.
            case R.id.lin_search_company:
                search_type = "org";
                img_left.setVisibility(View.VISIBLE);
                lin_search.setVisibility(View.GONE);
                edit_search.setHint(getString(R.string.search_company));
                break;
            case R.id.lin_search_product:
                search_type = "product";
                img_left.setVisibility(View.VISIBLE);
                lin_search.setVisibility(View.GONE);
                edit_search.setHint(getString(R.string.search_product));
                break;
            // Keeps the current text and searches again with the narrower type, so the full
            // company list replaces the three-row preview.
            case R.id.lin_company_more:   //查看更多公司
                search_type = "org";
                img_left.setVisibility(View.VISIBLE);
                search();
                break;
            case R.id.lin_product_more: //查看更多商品
                search_type = "product";
                img_left.setVisibility(View.VISIBLE);
                search();
                break;
            default:
                break;
        }
    }

    /* 搜索框输入监听 */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Blank input hides the result containers and drops any pending response. Their data
            // is kept until the next result or cleanWindow.
            if (TextUtils.isEmpty(s.toString().trim())) {
                searchSeq++;
                // Only in the combined mode does the chooser row come back. In a narrowed mode it
                // stays hidden and img_left remains the way back.
                if (TextUtils.isEmpty(search_type) || search_type.equals("")) {
                    if (text_empty.isShown()) {
                        text_empty.setVisibility(View.GONE);
                    }
                    lin_search.setVisibility(View.VISIBLE);
                }
                lin_product_list.setVisibility(View.GONE);
                lin_company_list.setVisibility(View.GONE);
            } else {
                // Each keystroke that leaves non-blank text sends a new request. Earlier requests
                // still in flight are then ignored by the sequence check.
                if (lin_search.isShown()) {
                    lin_search.setVisibility(View.GONE);
                }
                search();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            s.toString();
        }
    };

    /**
     * 加载搜索结果默认三条数据的列表
     */
    private void initListView() {
        // A company row opens FindProductActivity with the bean as the "company" extra. A product
        // row below opens ProductActivity with the "product" extra.
        mCompanyAdapter = new SearchCompanyAdapter(mRecyclerCompany);
        mCompanyAdapter.setDatas(mCompanyResults);
        mRecyclerCompany.setAdapter(mCompanyAdapter);
        mCompanyAdapter.setClick(new AdapterClickListener<CompanyInfoBean>() {
            @Override
            public void onClick(CompanyInfoBean o) {
                Intent intent = new Intent(getActivity(), FindProductActivity.class);
                intent.putExtra("company", o);
                starIntent(intent);
            }
        });

        mProductAdapter = new SearchProductAdapter(mRecyclerProduct);
        mProductAdapter.setDatas(mProductResults);
        mRecyclerProduct.setAdapter(mProductAdapter);
        mProductAdapter.setClick(new AdapterClickListener<ProductBean>() {
            @Override
            public void onClick(ProductBean o) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("product", o);
                starIntent(intent);
            }
        });
    }

    private void initCompanyList() {
        lin_company_list.setVisibility(View.VISIBLE);
        mCompanyResults.clear();
        for (int i = 0; i < 3; i++) {
            CompanyInfoBean bean = new CompanyInfoBean();
            bean.setName("公司" + i);
            mCompanyResults.add(bean);
        }

    }

    /**
     * 根据输入框的输入内容查询数据
     */
    private void search() {
        // key is read before the blank check, so handleData always builds its message from the
        // text of the newest request.
        key = edit_search.getText().toString().trim();
        // The number is raised even when key is blank, and that alone cancels a pending response.
        // Example: "a" is sent as 1 and "ab" as 2. If the response for 1 arrives after 2 was sent,
        // 1 != 2 and it is ignored.
        final int seq = ++searchSeq;
        if (!TextUtils.isEmpty(key)) {
            mCall = mTaskApi.search(page, key, search_type);
            mCall.enqueue(new Callback<SearchRequestBean>() {
                @Override
                public void onResponse(Response<SearchRequestBean> response, Retrofit retrofit) {
                    if (seq != searchSeq) {
                        return;
                    }
                    // A null body is ignored without a message. A body with a non-zero code goes
                    // to ErrorUtil together with the server's message.
                    if (response.body() != null) {
                        if (response.body().getCode() == 0) {
                            handleData(response.body());
                        } else {
                            ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (seq != searchSeq) {
                        return;
                    }
                    ErrorUtil.serviceError(getActivity(), t);
                }
            });
        }
    }

    /**
     * 清空查询后的结果,返还到搜索
     */
    private void cleanWindow() {
        // Only empties the data and hides the containers. The adapters are notified later, when
        // bindCompany or bindProduct adds rows.
        if (mProductResults != null && mProductResults.size() > 0) {
            mProductResults.clear();
        }
        if (mCompanyResults != null && mCompanyResults.size() > 0) {
            mCompanyResults.clear();
        }
        if (lin_company_list.isShown()) {
            lin_company_list.setVisibility(View.GONE);
        }
        if (lin_product_list.isShown()) {
            lin_product_list.setVisibility(View.GONE);
        }
        if (text_empty.isShown()) {
            text_empty.setVisibility(View.GONE);
        }
    }


    /* 获得搜索结果，处理搜索结果 */
    private void handleData(SearchRequestBean data) {
        // Must come first, because bindCompany and bindProduct append with addAll. Without it,
        // rows from earlier searches would pile up.
        cleanWindow();   //每次显示结果前先清空上次的查询结果
        // The typed key is HTML-escaped before it goes into the markup given to Html.fromHtml, so
        // characters such as < or & show as typed. The full message is search_msg_1, then the
        // highlighted key, then search_msg_2, then the category names added below.
        String empty = getString(R.string.search_msg_1) + "<font color='#1992F5'>" + TextUtils.htmlEncode(key) + "</font>" + getString(R.string.search_msg_2);
        //综合搜索
        if (TextUtils.isEmpty(search_type)) {
            /* 判断查询结果是否为空，为空的话text_empty显示搜索为空
            * 不为空的话就分别显示商家和商品，超过三条时只显示三条，并显示查看更多。
            *  */
            int org_count = data.getData().getOrgs().getList() == null ? 0 : data.getData().getOrgs().getList().size();
            int product_count = data.getData().getProducts().getList() == null ? 0 : data.getData().getProducts().getList().size();
            if ((data.getData().getOrgs().getList() == null || org_count == 0) && (data.getData().getProducts().getList() == null || product_count == 0)) {
                // When both kinds are empty, the message names both categories joined by
                // search_msg_3.
                String msg = empty + getString(R.string.company) + getString(R.string.search_msg_3) + getString(R.string.product);
                text_empty.setVisibility(View.VISIBLE);
                text_empty.setText(Html.fromHtml(msg));
            } else {
                List<ProductBean> pros = new ArrayList<>();
                List<CompanyInfoBean> orgs = new ArrayList<>();
                // This branch covers 1 to 3 companies: all are shown and "more" is hidden.
                // Example: 5 companies takes the next branch, shows "more" and binds items 0 to 2.
                // With 0 companies nothing is bound, and the container stays hidden from
                // cleanWindow.
                if(org_count>0&&(org_count<3||org_count==3)) {  //公司结果不到三个,或者=3，则直接显示，隐藏查看更多
                    bindCompany(data.getData().getOrgs().getList());
                    if (lin_company_more.isShown()) {
                        lin_company_more.setVisibility(View.GONE);
                    }
                }else if(org_count>3){   //查询到更多公司
                    lin_company_more.setVisibility(View.VISIBLE);
                    for(int i = 0;i<3;i++){
                        orgs.add(data.getData().getOrgs().getList().get(i));
                    }
                    bindCompany(orgs);
                }
                // Same split for products: 1 to 3 are shown in full, more than 3 shows the first
                // three plus "more", and 0 leaves the product container hidden.
                if(product_count>0&&(product_count<3||product_count==3)){ //有查询到商品且产品数量不超过3,则直接显示，隐藏查看更多
                    lin_product_more.setVisibility(View.GONE);
                    bindProduct(data.getData().getProducts().getList());
                    if(lin_product_more.isShown()){
                        lin_product_more.setVisibility(View.GONE);
                    }
                }else if(product_count>3){   //查询到更多商品
                    lin_product_more.setVisibility(View.VISIBLE);
                    for(int i = 0;i<3;i++){
                        pros.add(data.getData().getProducts().getList().get(i));
                    }
                    bindProduct(pros);
                }

            }
        } else if (search_type.equals("org")) {   //查询商家
            // In company mode the "more" row is hidden and the whole returned list is bound. An
            // empty or null list shows the no-result message naming only companies.
            lin_company_more.setVisibility(View.GONE);
            if(data.getData().getOrgs().getList()==null||data.getData().getOrgs().getList().size()==0) {
                String msg = empty + getString(R.string.company);
                text_empty.setVisibility(View.VISIBLE);
                text_empty.setText(Html.fromHtml(msg));
            }else{
                bindCompany(data.getData().getOrgs().getList());
            }

        } else if (search_type.equals("product")) {  //查询产品
            lin_product_more.setVisibility(View.GONE);

            if(data.getData().getProducts().getList()==null||data.getData().getProducts().getList().size()==0) {
                String msg = empty + getString(R.string.product);
                text_empty.setVisibility(View.VISIBLE);
                text_empty.setText(Html.fromHtml(msg));
            }else{
                bindProduct(data.getData().getProducts().getList());
            }
        }

    }

    /**
     * 绑定查找到的公司信息
     * @param data
     */
    private void bindCompany(List<CompanyInfoBean> data){
        // Adds to whatever mCompanyResults already holds, so callers clear it first; handleData
        // does this through cleanWindow.
        if(!lin_company_list.isShown()){    //显示搜索到的公司
            lin_company_list.setVisibility(View.VISIBLE);
        }
        mCompanyResults.addAll(data);
        mCompanyAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定查找到的产品信息
     * @param data
     */
    private void bindProduct(List<ProductBean> data){
        if(!lin_product_list.isShown()){   //显示搜索到的产品
            lin_product_list.setVisibility(View.VISIBLE);
        }
        mProductResults.addAll(data);
        mProductAdapter.notifyDataSetChanged();
    }

}
