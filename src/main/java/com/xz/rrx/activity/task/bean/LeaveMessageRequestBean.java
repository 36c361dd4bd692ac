/*
 * Holds a paged reply of LeaveMessageBean items: data carries the list and a PageBean whose
 * page_count gives the number of pages; either may be null.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.product.bean.PageBean;
import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class LeaveMessageRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<LeaveMessageBean> list;
        private PageBean pg;

        public List<LeaveMessageBean> getList() {
            return list;
        }

        public PageBean getPg() {
            return pg;
        }
    }
}
