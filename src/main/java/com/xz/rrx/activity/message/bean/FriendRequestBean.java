/*
 * Maps a reply whose data object holds list, the entries as FriendItemBean; other reply fields
 * come from BaseDateBean.
 */
package com.xz.rrx.activity.message.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class FriendRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<FriendItemBean> list;

        public List<FriendItemBean> getList() {
            return list;
        }
    }
}
