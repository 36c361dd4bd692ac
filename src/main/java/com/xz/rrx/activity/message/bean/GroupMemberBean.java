package com.xz.rrx.activity.message.bean;

import java.io.Serializable;

/**
 * One member entry of a group detail: the member's account.
 */
public class GroupMemberBean implements Serializable {
    private String account_id;
    private String name;
    private String avatar;

    public String getAccount_id() {
        return account_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
