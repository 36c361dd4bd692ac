/*
 * Holds a paged reply of RecordBean items: data carries the list and a PageBean whose page_count
 * gives the number of pages.
 */
package com.xz.rrx.activity.record.bean;

import com.xz.rrx.activity.product.bean.PageBean;
import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class RecordDayRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<RecordBean> list;
        private PageBean pg;

        public List<RecordBean> getList() {
            return list;
        }

        public PageBean getPg() {
            return pg;
        }
    }
}
