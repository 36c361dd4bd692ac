/*
 * Maps a reply whose data object holds list, the experience entries as ExperienceBean; other reply
 * fields come from BaseDateBean.
 */
package com.xz.rrx.activity.member.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class ExperienceRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ExperienceBean> list;

        public List<ExperienceBean> getList() {
            return list;
        }
    }
}
