/*
 * Maps a reply whose data object holds list, the groups as GroupBean; other reply fields come from
 * BaseDateBean.
 */
package com.xz.rrx.activity.message.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class GroupRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<GroupBean> list;

        public List<GroupBean> getList() {
            return list;
        }
    }
}
