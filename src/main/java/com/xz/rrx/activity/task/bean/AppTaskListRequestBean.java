/*
 * Holds a paged reply of ApplyTaskBean items: data carries the list and a PageBean whose
 * page_count gives the number of pages; either may be null.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.product.bean.PageBean;
import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class AppTaskListRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ApplyTaskBean> list;
        private PageBean pg;

        public List<ApplyTaskBean> getList() {
            return list;
        }

        public PageBean getPg() {
            return pg;
        }
    }
}
