package com.xz.rrx.mvp.views;

import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.bean.BannerAdsBean;

import java.util.List;

/**
 * The company list screen: pages of companies, the empty state and the banner.
 */
public interface FindCompanyView extends BaseView {
    void bindData(List<CompanyInfoBean> data);

    void dataIsEmpty(boolean isEmpty);

    void bindBanner(List<BannerAdsBean> bannerAdsBeen);
}
