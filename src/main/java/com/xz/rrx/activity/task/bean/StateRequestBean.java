/*
 * Holds a reply whose data object carries one list of StateBean items; both are null when absent.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class StateRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<StateBean> list;

        public List<StateBean> getList() {
            return list;
        }
    }
}
