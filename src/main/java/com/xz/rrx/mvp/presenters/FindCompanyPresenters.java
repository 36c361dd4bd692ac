package com.xz.rrx.mvp.presenters;

import android.content.Intent;

import com.xz.rrx.activity.product.bean.CompanyBean;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.bean.BannerAdsBean;
import com.xz.rrx.bean.BannerRequestBean;
import com.xz.rrx.data.TaskApi;
import com.xz.rrx.mvp.views.BaseView;
import com.xz.rrx.mvp.views.FindCompanyView;
import com.xz.rrx.utils.ErrorUtil;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

/**
 * Paged company list filtered by industry_ids. After each successful page it also reloads the
 * banner.
 */
public class FindCompanyPresenters  implements  Presenter{
    private FindCompanyView mView;
    private int page = 1;
    private int page_all = 0;
    private String industry_ids;
    public List<CompanyInfoBean> mData;
    public TaskApi mTaskApi;
    public Call<CompanyBean> mCall;
    public Call<BannerRequestBean> mBannerCall;
    private Intent mIntent;

    @Override
    public void onCreate() {
        mTaskApi = TaskApi.getInstance();
        // setIndustry_ids has to be called before onCreate, otherwise the first request goes out
        // with a null filter.
        getCompany(industry_ids);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // mCall is set only by getCompany, so onStop must not run before onCreate.
        mCall.cancel();
    }

    @Override
    public void attachView(BaseView baseView) {
        mView = (FindCompanyView)baseView;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
        mIntent = intent;
    }

    public void setIndustry_ids(String industry_ids) {
        this.industry_ids = industry_ids;
    }

    public void getCompany(String industry_ids){
        mCall = mTaskApi.getCompany(page,industry_ids);
        mCall.enqueue(new Callback<CompanyBean>() {
            @Override
            public void onResponse(Response<CompanyBean> response, Retrofit retrofit) {
                if(response.body() == null){
                    ErrorUtil.handleError(mView.getContext(),response.code(),response.message());
                    return;
                }
                if(response.body().getCode() == 0){
                    mData = response.body().getData().getList();
                    // The empty flag is raised only for page 1. An empty later page does not
                    // switch the view to its empty state.
                    mView.dataIsEmpty((mData.isEmpty() || mData.size() == 0) && page == 1);
                    mView.bindData(mData);
                    page_all = response.body().getData().getPg().getPage_count();

                    // The banner is fetched again after every successful page, load-more pages
                    // included.
                    loadBannerImage();
                }else{
                    ErrorUtil.handleError(mView.getContext(),response.body().getCode(),response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(mView.getContext(),t);
            }
        });
    }

    public void refresh() {
        page = 1;
        getCompany(industry_ids);
    }

    /**
     * The page number is incremented before the request. Callers compare getPage with getPage_all;
     * for example, page 2 of page_all 2 means there are no more pages.
     */
    public void loadMore() {
        page++;
        getCompany(industry_ids);
    }
    public int getPage_all(){
        return page_all;
    }
    public int getPage(){
        return page;
    }

    private void loadBannerImage(){

        mTaskApi.getBannerImage().subscribe(new Action1<List<BannerAdsBean>>() {
            @Override
            public void call(List<BannerAdsBean> bannerAdsBeen) {
                if(bannerAdsBeen != null){
                    mView.bindBanner(bannerAdsBeen);
                }
            }
        });

    }
}
