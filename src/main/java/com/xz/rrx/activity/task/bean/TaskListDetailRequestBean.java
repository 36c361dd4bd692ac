/*
 * Holds a reply whose data object carries TaskListDetailBean items under the key options rather
 * than list; both null when absent.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class TaskListDetailRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TaskListDetailBean> options;

        public List<TaskListDetailBean> getOptions() {
            return options;
        }
    }
}
