/*
 * Holds a reply whose data object carries one list of TableGroupBean items; data and list are null
 * when absent.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class TableGroupRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TableGroupBean> list;

        public List<TableGroupBean> getList() {
            return list;
        }
    }
}
