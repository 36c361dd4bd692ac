package com.xz.rrx.activity.task.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

/**
 * Holds a reply whose data object carries one list of TaskTypeBean items; data and list are null
 * when absent.
 */
public class TaskTypeRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<TaskTypeBean> list;

        public List<TaskTypeBean> getList() {
            return list;
        }
    }
}
