/*
 * Holds the login reply, whose data is the signed-in UserBean.
 */
package com.xz.rrx.activity.user.bean;

import com.xz.rrx.bean.BaseDateBean;

public class LoginBean extends BaseDateBean {
    private UserBean data;

    public UserBean getData() {
        return data;
    }
}
