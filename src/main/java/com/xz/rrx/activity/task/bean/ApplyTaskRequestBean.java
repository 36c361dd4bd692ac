/*
 * Wraps one ApplyTaskBean in data, with ver, code and message describing the reply. Unlike
 * ApplyTaskBean, it does not implement Serializable.
 */
package com.xz.rrx.activity.task.bean;

import java.util.List;

public class ApplyTaskRequestBean {
    private String ver;
    private int code;
    private String message;
    private ApplyTaskBean data;
    /**
     * errors is an untyped list, so whoever reads it must cast its elements.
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

    public void setData(ApplyTaskBean data) {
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

    public ApplyTaskBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
