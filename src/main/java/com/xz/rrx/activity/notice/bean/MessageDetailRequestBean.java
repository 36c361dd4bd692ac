/*
 * Holds a paged reply: data carries a list of MessageDetailBean items plus a PageBean whose
 * page_count gives the number of pages.
 */
package com.xz.rrx.activity.notice.bean;

import com.xz.rrx.activity.product.bean.PageBean;
import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class MessageDetailRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<MessageDetailBean> list;
        private PageBean pg;

        public List<MessageDetailBean> getList() {
            return list;
        }

        /**
         * Paging info for this list; null when the reply had no pg.
         */
        public PageBean getPg() {
            return pg;
        }
    }
}
