/*
 * Holds the full industry reply: data carries the top-level IndustryAllBean nodes, each of which
 * may nest sub_industries.
 */
package com.xz.rrx.activity.product.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class IndustryAllRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<IndustryAllBean> industries;

        public List<IndustryAllBean> getIndustries() {
            return industries;
        }
    }
}
