/*
 * Maps a reply whose data object holds list, the customers as CustomBean; other reply fields come
 * from BaseDateBean.
 */
package com.xz.rrx.activity.custom.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class CustomRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CustomBean> list;

        public List<CustomBean> getList() {
            return list;
        }
    }
}
