/*
 * Lets the user pick product catalogs for one organization from a tree loaded from the server, and
 * posts the picks over EventBus when the confirm action is tapped. Catalogs whose ids arrive in
 * the comma-separated "catalog_ids" extra start out ticked. onCreate reads the extras and starts
 * the request, and the response flows through bindData, which marks matches with the recursive
 * setChecked and fills both lists. mCatalogCheckeds is the single shared selection: tree ticks and
 * clicks in the collapsible checked panel both pass through setCheckedData, which updates the
 * list, the "n/5" label and the panel. The static CatalogAdapter.check_count is kept in step with
 * that list by hand.
 */
package com.xz.rrx.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.product.adapter.CatalogAdapter;
import com.xz.rrx.activity.product.bean.CatalogItemBean;
import com.xz.rrx.activity.product.bean.CatalogRequestBean;
import com.xz.rrx.adapter.SuperAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.bean.EvenCatalogBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FilterCatalogActivity extends BaseActivity {

    private LinearLayout lin_checked;
    private TextView text_checked;
    private FamiliarRecyclerView mListview;
    private ListView list_check;
    private TextView text_empty;
    private ImageView img_checked_right;
    /**
     * Top-level catalogs from the server; the tree adapter is given this list in initCatalogList,
     * and bindData appends to it before notifying that adapter.
     */
    private List<CatalogItemBean> mCatalogBeans = new ArrayList<>();
    private CatalogAdapter mCatalogAdapter;
    private SuperAdapter<CatalogItemBean> checkAdapter;
    /**
     * Current selection, which can hold nested sub-catalogs alongside top-level ones. It is the
     * data of the checked panel, is counted in the "n/5" label, and is the list posted on confirm.
     */
    private List<CatalogItemBean> mCatalogCheckeds = new ArrayList<>();
    private String org_id;
    /**
     * Comma-separated ids of catalogs to pre-tick, from the "catalog_ids" extra; it may be null or
     * empty, in which case nothing is preselected.
     */
    private String catalog_ids;


    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.catalog_find));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        lin_checked = get(R.id.lin_checked);
        text_checked = get(R.id.text_checked);
        mListview = get(R.id.recycler_filter);
        lin_checked.setOnClickListener(this);
        list_check = get(R.id.list_checked);
        text_empty = get(R.id.text_empty);
        img_checked_right = get(R.id.img_filter_right);
        initCatalogList();
        initCheckList();

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_filter_industry;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // check_count is static, so it outlives earlier instances of this screen and is zeroed
        // before this selection starts.
        CatalogAdapter.check_count = 0;
        catalog_ids = getIntent().getStringExtra("catalog_ids");
        org_id = getIntent().getStringExtra("org_id");
        loadCatalog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(final List<CatalogItemBean> mCatalogCheckeds) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_checked:
                // Toggles the checked panel. Opening rotates the arrow from 0 to 90 degrees, while
                // closing animates from 0 to 0, which puts it back at its resting angle.
                if (list_check.isShown()) {
                    ObjectAnimator.ofFloat(
                            img_checked_right, "rotation", 0, 0)
                            .setDuration(300).start();
                    list_check.setVisibility(View.GONE);
                } else {
                    ObjectAnimator.ofFloat(
                            img_checked_right, "rotation", 0, 90)
                            .setDuration(300).start();
                    list_check.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_action_right:
                // Posts the live selection list itself, then closes the screen.
                EventBus.getDefault().post(new EvenCatalogBean(mCatalogCheckeds));
                cancelActivity();
                break;

        }
    }

    private void loadCatalog() {
        LogUtils.d(org_id+"kong");
        // Without an organization id no request is made: only a toast is shown and both lists stay
        // empty.
        if (TextUtils.isEmpty(org_id)) {
            ToastUtils.showShort(getString(R.string.error_message));

        } else {
            mCall = mTaskApi.getCatalog(Integer.parseInt(org_id));
            mCall.enqueue(new Callback<CatalogRequestBean>() {
                @Override
                public void onResponse(Response<CatalogRequestBean> response, Retrofit retrofit) {
                    // The body is read only when ErrorUtil.checkResponse returns false. Code 0
                    // means success; any other code goes to ErrorUtil.handleError with the server
                    // message.
                    if (!ErrorUtil.checkResponse(response)) {
                        if (response.body().getCode() == 0) {
                            bindData(response.body().getData().getCatalogs());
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

    }

    /**
     * Fills the tree and applies the preselection. It uses mCatalogAdapter and checkAdapter, so
     * initCatalogList and initCheckList must have run before a response is delivered.
     */
    private void bindData(List<CatalogItemBean> data) {
        if (data == null || data.size() == 0) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.catalog_empty));
        } else {
            text_empty.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(catalog_ids)) {
                // String.split drops trailing empty strings, so "3,7," gives ["3","7"]. A leading
                // or doubled comma leaves empty entries, which setChecked skips.
                String[] ids = catalog_ids.split(",");
                setChecked(data, ids);
                // Brings the static counter in line with the preselection; for example, two
                // matches set it to 2.
                CatalogAdapter.check_count = mCatalogCheckeds.size();
            }
            mCatalogBeans.addAll(data);
            mCatalogAdapter.notifyDataSetChanged();
            // The panel and label are refreshed only when something was preselected; otherwise the
            // label keeps the text from the layout.
            if (mCatalogCheckeds.size() > 0) {
                checkAdapter.notifyDataSetChanged();
                text_checked.setText(mCatalogCheckeds.size() + "/5");
            }
        }
    }

    /**
     * Walks the tree depth-first, descending into sub-catalogs before comparing the node itself,
     * so nested matches join mCatalogCheckeds before their parent. getSub_catalogs must not return
     * null. Matching is exact string equality on product_catalog_id with no trimming, so " 7" does
     * not match "7".
     */
    private void setChecked(List<CatalogItemBean> data, String[] ids) {
        for (CatalogItemBean cib : data) {
            if (cib.getSub_catalogs().size() > 0) {
                setChecked(cib.getSub_catalogs(), ids);
            }
            for (int i = 0; i < ids.length; i++) {
                if (!TextUtils.isEmpty(ids[i]))
                    if (cib.getProduct_catalog_id().equals(ids[i])) {
                        cib.setChecked(true);
                        mCatalogCheckeds.add(cib);
                    }
            }
        }
    }

    private void initCatalogList() {
        mCatalogAdapter = new CatalogAdapter(mListview);
        mCatalogAdapter.setDatas(mCatalogBeans);
        mListview.setAdapter(mCatalogAdapter);
        // Ticks made in the tree reach the shared selection through this listener.
        mCatalogAdapter.setCheckListener(new CheckListener<CatalogItemBean>() {
            @Override
            public void onChecked(CatalogItemBean bean, boolean isAdd) {
                setCheckedData(bean, isAdd);
            }
        });
    }


    /**
     * Central update for the selection: it adds or removes the bean (removal goes by equals), then
     * refreshes the label and the checked panel. For example, a third tick shows "3/5".
     */
    private void setCheckedData(CatalogItemBean bean, boolean isAdd) {
        if (isAdd) {
            mCatalogCheckeds.add(bean);
        } else {
            mCatalogCheckeds.remove(bean);
        }
        text_checked.setText(mCatalogCheckeds.size() + "/5");
        checkAdapter.notifyDataSetChanged();
    }


    private void initCheckList() {
        // The panel is backed directly by mCatalogCheckeds, so it lists exactly the current
        // selection.
        checkAdapter = new SuperAdapter<CatalogItemBean>(getActivity(), mCatalogCheckeds,
                R.layout.list_item_industry) {
            @Override
            public void convert(ViewHolder helper, final CatalogItemBean item, final int position, int index) {
                LinearLayout lin_industry = (LinearLayout) helper.getView(R.id.lin_industry);
                final ImageView check_industry = (ImageView) helper.getView(R.id.checkbox_industry);
                ImageView img_industry_right = (ImageView) helper.getView(R.id.img_filter_right);
                img_industry_right.setVisibility(View.GONE);
                helper.setText(R.id.text_industry, item.getName());
                // The checkbox view is stored as the row's tag, so the click handler reads it back
                // from the clicked view.
                lin_industry.setTag(check_industry);
                lin_industry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView check_industry = (ImageView) v.getTag();
                        // A panel click flips the item, keeps the static counter in step, and goes
                        // through setCheckedData. Unticking removes the item from the backing
                        // list, so the row leaves the panel on refresh.
                        if (item.isChecked()) {
                            CatalogAdapter.check_count--;
                            item.setChecked(false);
                            setCheckedData(item, false);
                            check_industry.setImageResource(R.mipmap.login_check_normal);
                        } else {
                            CatalogAdapter.check_count++;
                            item.setChecked(true);
                            setCheckedData(item, true);
                            check_industry.setImageResource(R.mipmap.login_check_pass);
                        }
                        // Refreshes the tree so the item's tick there matches the change made from
                        // the panel.
                        mCatalogAdapter.notifyDataSetChanged();
                    }
                });

                // Sets the image from the item's state on every bind, so the row always reflects
                // whether the item is checked.
                if (item.isChecked()) {
                    check_industry.setImageResource(R.mipmap.login_check_pass);
                } else {
                    check_industry.setImageResource(R.mipmap.login_check_normal);
                }
            }
        };
        list_check.setAdapter(checkAdapter);
    }

}
