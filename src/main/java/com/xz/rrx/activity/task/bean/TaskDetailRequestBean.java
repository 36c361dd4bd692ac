/*
 * An envelope that carries one TaskBean in data plus ver, code, message and an errors list, with
 * plain accessors throughout. It does not implement Serializable, although the TaskBean it holds
 * does.
 */
package com.xz.rrx.activity.task.bean;

import java.util.List;

public class TaskDetailRequestBean {
    private String ver;
    private int code;
    private String message;
    private TaskBean data;
    /**
     * errors is untyped, so each element must be cast by its reader.
     */
    private List<?> errors;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(TaskBean data) {
        this.data = data;
    }

    public void setErrors(List<?> errors) {
        this.errors = errors;
    }

    public String getVer() {
        return ver;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public TaskBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
