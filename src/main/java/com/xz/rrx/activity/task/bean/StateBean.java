/*
 * Records one change in a task's state as a log entry: its own id, the task it belongs to, a type,
 * text content, the organisation and a creation time. Every field is a string with plain
 * accessors.
 */
package com.xz.rrx.activity.task.bean;

import java.io.Serializable;

/**
 * 任务状态变化
 */

public class StateBean implements Serializable {
    private String task_log_id;
    private String task_id;
    /**
     * type is free text; this class defines no set of valid types and does not check it.
     */
    private String type;
    private String content;
    private String org_id;
    /**
     * created_at is kept as an unparsed string.
     */
    private String created_at;

    public void setTask_log_id(String task_log_id) {
        this.task_log_id = task_log_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getTask_log_id() {
        return task_log_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getCreated_at() {
        return created_at;
    }
}
