package com.xz.rrx.activity.message.ry;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * A task application card sent into a chat (name, message, state, requester, first product's picture).
 * Travels through the IM as the JSON of its fields, under the object name RRX:ApplyTaskMsg.
 */
@MessageTag(value = "RRX:ApplyTaskMsg", flag = MessageTag.ISCOUNTED)
public class ApplyTaskMessage extends MessageContent {
    private String task_id;
    private String name;
    private String content;
    private String state;
    private String request_name;
    private String productImg;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRequest_name() {
        return request_name;
    }

    public void setRequest_name(String request_name) {
        this.request_name = request_name;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }
}
