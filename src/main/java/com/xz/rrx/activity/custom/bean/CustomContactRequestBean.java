/*
 * Maps a reply whose data object holds list, the customer's contacts as CustomContactBean; other
 * reply fields come from BaseDateBean.
 */
package com.xz.rrx.activity.custom.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class CustomContactRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CustomContactBean> list;

        public List<CustomContactBean> getList() {
            return list;
        }
    }
}
