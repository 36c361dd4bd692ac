/*
 * Holds a reply whose data is a UserBean directly, with no wrapping object.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.BaseDateBean;

public class ReviewUserRequestBean extends BaseDateBean {
    private UserBean data;

    public UserBean getData() {
        return data;
    }
}
