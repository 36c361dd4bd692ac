/*
 * Holds a reply whose data object carries one list of BlackBean items; data and list are null when
 * the reply omits them.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class BlackRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<BlackBean> list;

        public List<BlackBean> getList() {
            return list;
        }
    }
}
