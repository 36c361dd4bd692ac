package com.xz.rrx.activity.message.ry;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A task card sent into a chat (number, name, type, state, executor, first product's picture).
 * Travels through the IM as the JSON of its fields, under the object name RRX:TaskMsg.
 */
@MessageTag(value = "RRX:TaskMsg", flag = MessageTag.ISCOUNTED)
public class TaskMessage extends MessageContent {
    private String task_id;
    private String task_no;
    private String name;
    private String type;
    private String state;
    private String executor_name;
    private String productImg;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_no() {
        return task_no;
    }

    public void setTask_no(String task_no) {
        this.task_no = task_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getExecutor_name() {
        return executor_name;
    }

    public void setExecutor_name(String executor_name) {
        this.executor_name = executor_name;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }
}
