/*
 * Mutable Serializable holder pairing an int type and an int count_num with a label string and one
 * MessageDetailBean; each getter returns what its setter last stored, and unset ints read as 0,
 * unset references as null.
 */
package com.xz.rrx.activity.notice.bean;

import java.io.Serializable;

public class CountInfoBean implements Serializable {

    public MessageDetailBean getMsg() {
        return msg;
    }

    public void setMsg(MessageDetailBean msg) {
        this.msg = msg;
    }

    private MessageDetailBean msg;

    public void setType(int type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount_num(int count_num) {
        this.count_num = count_num;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getCount_num() {
        return count_num;
    }

    private int type;
    private int count_num;
    private String label;
}
