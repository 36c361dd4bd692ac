/*
 * Holds a reply whose data object carries one list of CountInfoBean items; with only getters here,
 * data and list are null until filled.
 */
package com.xz.rrx.activity.notice.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class CountInfoRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CountInfoBean> list;

        public List<CountInfoBean> getList() {
            return list;
        }
    }
}
