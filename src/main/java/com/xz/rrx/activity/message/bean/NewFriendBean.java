/*
 * Serializable holder for one friend-request record: the request id and status, account and role
 * ids for the account and for the requester, a separate friend status, and the requester's details
 * as a nested FriendBean. It has only getters and setters and does no validation, so every field
 * may be null.
 */
package com.xz.rrx.activity.message.bean;

import java.io.Serializable;

public class NewFriendBean implements Serializable {

    private String friend_request_id;
    /**
     * This is distinct from friend_status. The two have independent setters, and neither is
     * derived from the other.
     */
    private String status;
    private String account_id;
    private String account_role_id;
    private String requester_id;
    private String requester_role_id;
    private String friend_status;
    /**
     * Java serialization of an instance with a non-null requester succeeds only if FriendBean is
     * Serializable as well.
     */
    private FriendBean requester;

    public String getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(String friend_status) {
        this.friend_status = friend_status;
    }

    public void setFriend_request_id(String friend_request_id) {
        this.friend_request_id = friend_request_id;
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

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public void setRequester_role_id(String requester_role_id) {
        this.requester_role_id = requester_role_id;
    }


    public void setRequester(FriendBean requester) {
        this.requester = requester;
    }

    public String getFriend_request_id() {
        return friend_request_id;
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

    public String getRequester_id() {
        return requester_id;
    }

    public String getRequester_role_id() {
        return requester_role_id;
    }

    public FriendBean getRequester() {
        return requester;
    }
}
