/*
 * Shows a paged list of companies under a four-slot ad banner, with an industry filter.
 * FindCompanyPresenters fetches the data and sends it back through the FindCompanyView callbacks
 * bindData, dataIsEmpty and bindBanner. This activity owns mCompanyBeans, the list the adapter
 * displays, and clears it before each fresh query. Pull-to-refresh and load-more arrive through
 * the BGARefreshLayout delegate methods. An EvenIndustryBean carrying the checked industries
 * rebuilds the filter string and restarts the query. initBanner must create the four banner views
 * before bindBanner fills them, since bindBanner indexes into that list.
 */
package com.xz.rrx.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.WebActivity;
import com.xz.rrx.activity.product.adapter.CompanyAdapter;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.bean.BannerAdsBean;
import com.xz.rrx.bean.EvenIndustryBean;
import com.xz.rrx.mvp.presenters.FindCompanyPresenters;
import com.xz.rrx.mvp.views.FindCompanyView;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FindCompanyActivity extends BaseActivity implements FindCompanyView, BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGABanner mBanner;
    private FamiliarRecyclerView mRecyclerCompany;
    /**
     * Last ad list received in bindBanner; a banner click uses the tapped view's tag as an index
     * into it.
     */
    private List<BannerAdsBean> mBannerAdsBeen;
    private BGARefreshLayout mRefresh;
    private CompanyAdapter mCompanyAdapter;
    /**
     * Backing list handed to CompanyAdapter in initRecyclerView; it is cleared and appended in
     * place, so the adapter sees each change once notifyDataSetChanged is called, without being
     * given a new list.
     */
    private List<CompanyInfoBean> mCompanyBeans = new ArrayList<>();
    private FindCompanyPresenters mPresenters;
    private View mFootView;
    private TextView text_empty;
    private LinearLayout lin_hot_company;
    private TextView text_filter;
    /**
     * Comma-joined ids of the checked industries, empty meaning no filter; handed to the presenter
     * and sent along to the filter screen.
     */
    private String industry_ids = "";
    /**
     * Static, so the last checked industries outlive this activity instance and are shared by
     * every instance.
     */
    public static List<IndustryAllBean> industryCheckeds = new ArrayList<>();
    private String industry_names = "";
    /**
     * The four banner item views built in initBanner, tagged 0 to 3.
     */
    private List<View> views = new ArrayList<>();

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.find_product));
        lin_hot_company = (LinearLayout) get(R.id.lin_hot_company);
        mBanner = (BGABanner) get(R.id.banner);
        mRefresh = (BGARefreshLayout) get(R.id.refresh_layout);
        text_filter = (TextView) get(R.id.text_filter);
        mRecyclerCompany = (FamiliarRecyclerView) get(R.id.recycler_company);
        text_empty = (TextView) get(R.id.text_empty);
        mFootView = View.inflate(getActivity(), R.layout.view_normal_refresh_footer, null);
        setOnClickListener(this, R.id.lin_filter, R.id.lin_search);
        initBanner();
        initRecyclerView();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_find_company;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
        mPresenters = new FindCompanyPresenters();
        mPresenters.attachView(this);
        mPresenters.onCreate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenters.onStop();
    }

    public void onEventMainThread(EvenIndustryBean data) {
        // A null list is ignored and the current filter and results stay as they are; an empty
        // list instead resets the filter to all.
        if (data.getIndustryCheckeds() == null) {
            return;
        }
        industryCheckeds = data.getIndustryCheckeds();
        industry_names = "";
        industry_ids = "";
        if (industryCheckeds != null) {
            if (industryCheckeds != null && industryCheckeds.size() > 0) {
                // Joins ids and names with commas and no trailing comma: industries with ids 3 and
                // 7 named A and B give "3,7" and "A,B".
                for (int i = 0; i < industryCheckeds.size(); i++) {
                    IndustryAllBean ib = industryCheckeds.get(i);
                    if (i == industryCheckeds.size() - 1) {
                        industry_ids = industry_ids + ib.getIndustry_id();
                        industry_names = industry_names + ib.getName();
                    } else {
                        industry_ids = industry_ids + ib.getIndustry_id() + ",";
                        industry_names = industry_names + ib.getName() + ",";
                    }
                }
                text_filter.setText(industry_names);
                mPresenters.setIndustry_ids(industry_ids);
                // Old results are cleared before the refresh so that the first page for the new
                // filter is not appended to them.
                mCompanyBeans.clear();
                mCompanyAdapter.notifyDataSetChanged();
                mPresenters.refresh();
            } else {
                // Empty selection: industry_ids is still "" from the reset above, so the presenter
                // gets no filter.
                text_filter.setText(getString(R.string.all));
                mPresenters.setIndustry_ids(industry_ids);
                mCompanyBeans.clear();
                mCompanyAdapter.notifyDataSetChanged();
                mPresenters.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that Utils.isFastClick reports are ignored, so a quick double tap does not act
        // twice.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.lin_search:
                    starActivity(SearchActivity.class);
                    break;
                case R.id.lin_filter:
                    // The current ids ride on mIntent to the filter screen.
                    mIntent.putExtra("industry_ids", industry_ids);
                    starActivity(FilterIndustryActivity.class);
                    break;
                case R.id.img_banner:
                    // The tag set in initBanner is the slot index; the size check skips slots with
                    // no ad behind them, and an ad without a link opens nothing.
                    int i = (int) v.getTag();
                    if (mBannerAdsBeen != null && mBannerAdsBeen.size() > i) {
                        if (!TextUtils.isEmpty(mBannerAdsBeen.get(i).getLink())) {
                            mIntent.putExtra("title", mBannerAdsBeen.get(i).getExtra_content());
                            mIntent.putExtra("url",mBannerAdsBeen.get(i).getLink());
                            starActivity(WebActivity.class);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initRecyclerView() {
        mRefresh.setDelegate(this);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        mCompanyAdapter = new CompanyAdapter(mRecyclerCompany);
        mCompanyAdapter.setDatas(mCompanyBeans);
        mRecyclerCompany.setAdapter(mCompanyAdapter);
        mRecyclerCompany.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                if (!Utils.isFastClick()) {
                    Intent intent = new Intent(FindCompanyActivity.this, FindProductActivity.class);
                    // The tapped CompanyInfoBean is passed whole; FindProductActivity reads it
                    // back from the "company" extra.
                    intent.putExtra("company", (Serializable) mCompanyBeans.get(position));
                    starIntent(intent);
                }
            }
        });
    }

    @Override
    public void bindData(List<CompanyInfoBean> data) {
        // Appends rather than replaces, so load-more pages accumulate; refresh and the filter
        // change clear the list first.
        mCompanyBeans.addAll(data);
        mCompanyAdapter.notifyDataSetChanged();
    }

    @Override
    public void dataIsEmpty(boolean isEmpty) {
        if (isEmpty){
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText(getString(R.string.company_empty));
        }else {
            text_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mCompanyBeans.clear();
        mCompanyAdapter.notifyDataSetChanged();
        mPresenters.refresh();
        // The spinner stops after a fixed one second, whenever the presenter's response arrives.
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                mRefresh.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Asks for another page only while the presenter's page counter is below its page total;
        // returning false tells the layout there is nothing more to load.
        if (mPresenters.getPage_all() > mPresenters.getPage()) {
            mPresenters.loadMore();
            mRecyclerCompany.addFooterView(mFootView);
            // The footer is removed and load-more ended after one second, whatever the request's
            // outcome.
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    mRefresh.endLoadingMore();
                    mRecyclerCompany.removeFooterView(mFootView);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void bindBanner(List<BannerAdsBean> bannerAdsBeen) {
        mBannerAdsBeen = bannerAdsBeen;
        // Images load only when exactly four ads arrive, matching the four views from initBanner;
        // any other count leaves the views as they were, while mBannerAdsBeen is still replaced.
        if(bannerAdsBeen.size()==4){
            for (int i = 0; i < bannerAdsBeen.size(); i++) {
                ImageView imageView = (ImageView) views.get(i);
                Picasso.with(getActivity()).load(bannerAdsBeen.get(i).getUrl()).placeholder(R.mipmap.img_banner).error(R.mipmap.img_banner).into(imageView);
            }
        }
    }


    public void initBanner() {
        // Exactly four slots, each tagged with its index and routed to onClick, where the tag
        // picks the ad.
        for (int i = 0; i < 4; i++) {
            View view = View.inflate(getActivity(), R.layout.banner_item_image, null);
            view.setTag(i);
            view.setOnClickListener(this);
            views.add(view);
        }
        mBanner.setData(views);
    }
}
