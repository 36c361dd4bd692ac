/*
 * Gives UserBean's fields a separate FriendBean type, adding nothing of its own.
 */
package com.xz.rrx.activity.message.bean;

import com.xz.rrx.activity.user.bean.UserBean;

public class FriendBean extends UserBean {
}
