/*
 * Lets the user pick industries from the full industry tree fetched from the server, and posts the
 * picks over EventBus on confirm. Industries whose ids arrive in the comma-separated
 * "industry_ids" extra start out ticked. The request starts in onCreate, and its response goes to
 * bindData, which marks matches with the recursive setChecked and fills the tree and the
 * collapsible checked panel. industryCheckeds is the one selection list: tree ticks arrive through
 * IndustryAllAdapter's CheckListener, panel clicks toggle items directly, and both pass through
 * setCheckedData. The static IndustryAllAdapter.check_count is zeroed in each onCreate and
 * adjusted by hand alongside the list.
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
import com.xz.rrx.activity.product.adapter.IndustryAllAdapter;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.activity.product.bean.IndustryAllRequestBean;
import com.xz.rrx.adapter.SuperAdapter;
import com.xz.rrx.adapter.ViewHolder;
import com.xz.rrx.bean.EvenIndustryBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 条件筛选的商品所属行业
 */
public class FilterIndustryActivity extends BaseActivity {

    private LinearLayout lin_checked;
    private TextView text_checked;
    private FamiliarRecyclerView mListview;
    private ListView list_check;
    private ImageView img_checked_right;
    /**
     * Top-level industries; handed to the tree adapter in initIndustryList and filled by bindData
     * before that adapter is notified.
     */
    private List<IndustryAllBean> mIndustryBeans = new ArrayList<>();
    private IndustryAllAdapter mIndustryAdapter;
    /**
     * Selected industries from any depth of the tree. It backs the checked panel, is counted in
     * the "n/5" label, and is the list posted on confirm.
     */
    private List<IndustryAllBean> industryCheckeds = new ArrayList<>();
    private SuperAdapter<IndustryAllBean> checkAdapter;
    /**
     * Comma-separated ids to pre-tick, from the "industry_ids" extra; null or empty means no
     * preselection.
     */
    private String industry_ids;
    private TextView text_empty;

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.industry_find));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        lin_checked = get(R.id.lin_checked);
        text_checked = get(R.id.text_checked);
        mListview = get(R.id.recycler_filter);
        lin_checked.setOnClickListener(this);
        list_check = get(R.id.list_checked);
        img_checked_right = get(R.id.img_filter_right);
        text_empty = get(R.id.text_empty);
        initIndustryList();
        initCheckList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The counter is static and shared across instances, so it is zeroed before the request
        // starts.
        IndustryAllAdapter.check_count = 0;
        // The request starts before industry_ids is read. bindData depends on that field, so it
        // must be assigned before the response is handled.
        loadAllIndustry();
        industry_ids = getIntent().getStringExtra("industry_ids");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_filter_industry;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_checked:
                // Opening the panel rotates the arrow to 90 degrees; closing runs a 0-to-0
                // animation, which returns the arrow to its resting angle.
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
                // Hands the live selection list to subscribers, then closes the screen.
                EventBus.getDefault().post(new EvenIndustryBean(industryCheckeds));
                cancelActivity();
                break;

        }

    }


    private void loadAllIndustry() {
        // The request takes no arguments, so the whole industry tree is fetched each time the
        // screen opens.
        mCall = mTaskApi.getAllIndustry();
        mCall.enqueue(new Callback<IndustryAllRequestBean>() {
            @Override
            public void onResponse(Response<IndustryAllRequestBean> response, Retrofit retrofit) {
                // The body is read only when ErrorUtil.checkResponse returns false. Code 0 means
                // success; any other code goes to ErrorUtil.handleError with the server message.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {

                        bindData(response.body().getData().getIndustries());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(),
                                response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Shows the empty text for a null or empty list. Otherwise it uses mIndustryAdapter and
     * checkAdapter, so initIndustryList and initCheckList must have built them before a response
     * arrives.
     */
    private void bindData(List<IndustryAllBean> data) {

        if (data == null || data.size() == 0) {
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.industry_empty));
        } else {
            text_empty.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(industry_ids)) {
                // For example, "12,,30" splits to ["12","","30"], and setChecked skips the empty
                // entry; trailing empty strings are dropped by split.
                String[] ids = industry_ids.split(",");
                setChecked(data, ids);
                // Sets the static counter to the number of preselected matches.
                IndustryAllAdapter.check_count = industryCheckeds.size();
            }
            mIndustryBeans.addAll(data);
            mIndustryAdapter.notifyDataSetChanged();
            // The panel and label are refreshed here only when the preselection is not empty.
            if (industryCheckeds.size() > 0) {
                checkAdapter.notifyDataSetChanged();
                text_checked.setText(industryCheckeds.size() + "/5");
            }
        }
    }


    /**
     * Depth-first: sub-industries are visited before the node itself is compared, and
     * getSub_industries must not return null. Each id is compared with getIndustry_id by exact,
     * untrimmed string equality, and each match is logged.
     */
    private void setChecked(List<IndustryAllBean> data, String[] ids) {
        for (IndustryAllBean iab : data) {
            if(iab.getSub_industries().size()>0){
                setChecked(iab.getSub_industries(),ids);
            }

            for(int i=0;i<ids.length;i++){

                if(!TextUtils.isEmpty(ids[i]))
                    if(iab.getIndustry_id().equals(ids[i])){
                    LogUtils.d(ids[i]+"选中id");
                        iab.setCheck(true);
                        industryCheckeds.add(iab);
                    }
            }
        }

    }

    private void initIndustryList() {
        mIndustryAdapter = new IndustryAllAdapter(mListview);
        mIndustryAdapter.setDatas(mIndustryBeans);
        mListview.setAdapter(mIndustryAdapter);
        // Ticks made in the tree reach the shared selection through this listener.
        mIndustryAdapter.setCheckListener(new CheckListener<IndustryAllBean>() {
            @Override
            public void onChecked(IndustryAllBean bean, boolean isAdd) {
                setCheckedData(bean, isAdd);
            }
        });
    }

    /**
     * Adds or removes the bean (removal goes by equals), then refreshes the label and the panel.
     * For example, removing one of four selected industries shows "3/5".
     */
    private void setCheckedData(IndustryAllBean bean, boolean isAdd) {
        if (isAdd) {
            industryCheckeds.add(bean);
        } else {
            industryCheckeds.remove(bean);
        }
        text_checked.setText(industryCheckeds.size() + "/5");
        checkAdapter.notifyDataSetChanged();
    }

    private void initCheckList() {
        // Backed directly by industryCheckeds, so the panel lists exactly the current selection.
        checkAdapter = new SuperAdapter<IndustryAllBean>(getActivity(), industryCheckeds,
                R.layout.list_item_industry) {
            @Override
            public void convert(ViewHolder helper, final IndustryAllBean item, final int position, int index) {
                LinearLayout lin_industry = (LinearLayout) helper.getView(R.id.lin_industry);
                final ImageView check_industry = (ImageView) helper.getView(R.id.checkbox_industry);
                ImageView img_industry_right = (ImageView) helper.getView(R.id.img_filter_right);
                img_industry_right.setVisibility(View.GONE);
                helper.setText(R.id.text_industry, item.getName());
                // The checkbox view is kept as the row's tag, so the click handler can fetch it
                // from the clicked view.
                lin_industry.setTag(check_industry);
                lin_industry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView check_industry = (ImageView) v.getTag();
                        // A panel click flips the item, keeps the static counter in step, and
                        // routes through setCheckedData. Unticking removes the item from the
                        // backing list, so its row disappears on refresh.
                        if (item.isCheck()) {
                            IndustryAllAdapter.check_count--;
                            item.setCheck(false);
                            setCheckedData(item, false);
                            check_industry.setImageResource(R.mipmap.login_check_normal);
                        } else {
                            IndustryAllAdapter.check_count++;
                            item.setCheck(true);
                            setCheckedData(item, true);
                            check_industry.setImageResource(R.mipmap.login_check_pass);
                        }
                        // Refreshes the tree so it shows the tick change made from the panel.
                        mIndustryAdapter.notifyDataSetChanged();
                    }
                });

                // The check image is set from the item's state on every bind, so it always matches
                // whether the item is checked.
                if (item.isCheck()) {
                    check_industry.setImageResource(R.mipmap.login_check_pass);
                } else {
                    check_industry.setImageResource(R.mipmap.login_check_normal);
                }
            }
        };
        list_check.setAdapter(checkAdapter);
    }


}
