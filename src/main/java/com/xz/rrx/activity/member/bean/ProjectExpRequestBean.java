/*
 * Maps a reply whose data object holds list, the projects as ProjectExpBean; other reply fields
 * come from BaseDateBean.
 */
package com.xz.rrx.activity.member.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class ProjectExpRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ProjectExpBean> list;

        public List<ProjectExpBean> getList() {
            return list;
        }
    }
}
