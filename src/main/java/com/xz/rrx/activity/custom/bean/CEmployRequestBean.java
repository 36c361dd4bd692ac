/*
 * Maps a reply whose data object holds members, a list of UserBean; the rest of the reply comes
 * from BaseDateBean.
 */
package com.xz.rrx.activity.custom.bean;

import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class CEmployRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<UserBean> members;

        public List<UserBean> getMembers() {
            return members;
        }
    }
}
