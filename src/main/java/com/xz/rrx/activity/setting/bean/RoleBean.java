/*
 * Adds a list of UserBean, held in data, to whatever BaseDateBean provides. The list stays null
 * until setData is called.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.BaseDateBean;

import java.util.List;

public class RoleBean extends BaseDateBean {

    private List<UserBean> data;

    public void setData(List<UserBean> data) {
        this.data = data;
    }

    public List<UserBean> getData() {
        return data;
    }
}
