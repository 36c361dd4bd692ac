/*
 * Describes one review: its ids, rating, text and time, the sender and receiver users, and
 * counters for replies and likes. Each accessor only reads or writes its own field. Fields and
 * accessors appear in mixed order in the class body, which Java allows without changing behaviour.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.user.bean.UserBean;

import java.io.Serializable;

/**
 * 评论
 */

public class ReviewBean implements Serializable {
    private String org_review_id;
    /**
     * rate is a string, so any numeric use must parse it and deal with null or non-numeric text.
     */
    private String rate;
    private String org_id;
    private String task_id;
    private String content;
    private String created_at;
    private UserBean sender;
    private UserBean receiver;

    /**
     * The counts and like_status are ints that start at 0, so an unset count reads the same as
     * zero.
     */
    private int reply_count;
    private int like_count;
    private int like_status;

    /**
     * reply_review_id and is_reply describe the reply relation. is_reply is a string, not a
     * boolean, so its values are compared as text.
     */
    private String reply_review_id;

    public String getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(String is_reply) {
        this.is_reply = is_reply;
    }

    /**
     * This field is declared after the accessors that use it, and declaration order does not
     * affect how they resolve.
     */
    private String is_reply;

    public String getReply_review_id() {
        return reply_review_id;
    }

    public void setReply_review_id(String reply_review_id) {
        this.reply_review_id = reply_review_id;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    /**
     * A second review id alongside org_review_id. Both are kept, and neither accessor touches the
     * other.
     */
    private String account_review_id;

    public String getAccount_review_id() {
        return account_review_id;
    }

    public void setAccount_review_id(String account_review_id) {
        this.account_review_id = account_review_id;
    }


    public void setOrg_review_id(String org_review_id) {
        this.org_review_id = org_review_id;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setSender(UserBean sender) {
        this.sender = sender;
    }

    public void setReceiver(UserBean receiver) {
        this.receiver = receiver;
    }

    public String getOrg_review_id() {
        return org_review_id;
    }

    public String getRate() {
        return rate;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public UserBean getSender() {
        return sender;
    }

    public UserBean getReceiver() {
        return receiver;
    }
}
