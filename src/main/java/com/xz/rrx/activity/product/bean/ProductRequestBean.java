/*
 * Holds a paged product list reply: data carries ProductBean items and a PageBean whose page_count
 * gives the page total.
 */
package com.xz.rrx.activity.product.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class ProductRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProductBean> list;
        private PageBean pg;

        public List<ProductBean> getList() {
            return list;
        }

        public PageBean getPg() {
            return pg;
        }
    }
}
