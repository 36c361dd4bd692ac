/*
 * Maps a reply whose data object holds list, the found users as FriendBean; other reply fields
 * come from BaseDateBean.
 */
package com.xz.rrx.activity.message.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.List;

public class FindFriendRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<FriendBean> list;

        public List<FriendBean> getList() {
            return list;
        }
    }
}
