/*
 * Typed reply for banner ads. The envelope's data holds the ad list under ads_find_product.
 */
package com.xz.rrx.bean;

import java.util.List;

public class BannerRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<BannerAdsBean> ads_find_product;

        public List<BannerAdsBean> getAds_find_product() {
            return ads_find_product;
        }
    }
}
