/*
 * Holds a reply whose data object carries one list of TaskListBean items; data and list are null
 * when absent.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class TaskListRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TaskListBean> list;

        public List<TaskListBean> getList() {
            return list;
        }
    }
}
