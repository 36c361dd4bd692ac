/*
 * Holds a paged reply of PlanBean items: data carries the list and a PageBean whose page_count
 * gives the number of pages.
 */
package com.xz.rrx.activity.plan.bean;

import com.xz.rrx.activity.product.bean.PageBean;
import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class PlanDayRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<PlanBean> list;
        /**
         * Null when the reply had no paging object.
         */
        private PageBean pg;

        public List<PlanBean> getList() {
            return list;
        }

        public PageBean getPg() {
            return pg;
        }
    }
}
