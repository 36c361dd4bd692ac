/*
 * Holds the catalog reply: data carries the top-level CatalogItemBean nodes, each of which may
 * nest further sub_catalogs.
 */
package com.xz.rrx.activity.product.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class CatalogRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CatalogItemBean> catalogs;

        public List<CatalogItemBean> getCatalogs() {
            return catalogs;
        }
    }
}
