/*
 * Carries one message left on a task: the sender's id and role, the text, the organisation and the
 * creation time, plus the sender as a nested UserBean. Every member is a plain field accessor with
 * no checks.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.user.bean.UserBean;

import java.io.Serializable;

public class LeaveMessageBean implements Serializable{
    private String task_msg_id;
    private String task_id;
    /**
     * sender_id and the sender object are set independently, and neither setter updates the other,
     * so a reader should not assume they match.
     */
    private String sender_id;
    private String sender_role_id;
    private String org_id;
    /**
     * content is stored exactly as given; nothing here limits its length or replaces null.
     */
    private String content;
    private String created_at;

    private UserBean sender;

    public UserBean getSender() {
        return sender;
    }

    public void setSender(UserBean sender) {
        this.sender = sender;
    }

    public void setTask_msg_id(String task_msg_id) {
        this.task_msg_id = task_msg_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_role_id(String sender_role_id) {
        this.sender_role_id = sender_role_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTask_msg_id() {
        return task_msg_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_role_id() {
        return sender_role_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
