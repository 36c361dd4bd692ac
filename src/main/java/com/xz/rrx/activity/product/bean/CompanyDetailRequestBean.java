/*
 * Holds a single-company reply: data wraps one CompanyInfoBean under detail, which is null when
 * the reply has none.
 */
package com.xz.rrx.activity.product.bean;

import com.xz.rrx.bean.BaseDateBean;

public class CompanyDetailRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private CompanyInfoBean detail;

        public CompanyInfoBean getDetail() {
            return detail;
        }
    }
}
