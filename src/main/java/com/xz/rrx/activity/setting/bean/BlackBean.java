/*
 * Holds one blacklist record: id strings linking an account and role to a friend's account and
 * role, a status string, an int in_blacklist and an optional nested FriendBean. It is a plain
 * Serializable container with no logic. Every field stays null or 0 until its setter runs.
 * Serializing an instance whose friend is non-null requires FriendBean to be serializable too, or
 * Java serialization fails.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.activity.message.bean.FriendBean;

import java.io.Serializable;

public class BlackBean implements Serializable {

    private String friend_id;

    private String status;

    private String account_id;

    private String account_role_id;

    private String friend_account_id;

    private String friend_role_id;

    private FriendBean friend;

    /**
     * Starts at 0. This class gives its values no meaning and never checks them.
     */
    private int in_blacklist;

    public int getIn_blacklist() {
        return in_blacklist;
    }

    public void setIn_blacklist(int in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setAccount_role_id(String account_role_id) {
        this.account_role_id = account_role_id;
    }

    public void setFriend_account_id(String friend_account_id) {
        this.friend_account_id = friend_account_id;
    }

    public void setFriend_role_id(String friend_role_id) {
        this.friend_role_id = friend_role_id;
    }

    public void setFriend(FriendBean friend) {
        this.friend = friend;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public String getStatus() {
        return status;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getAccount_role_id() {
        return account_role_id;
    }

    public String getFriend_account_id() {
        return friend_account_id;
    }

    public String getFriend_role_id() {
        return friend_role_id;
    }

    public FriendBean getFriend() {
        return friend;
    }
}
