/*
 * An envelope that pairs one ReviewBean in data with ver, code and message fields and an untyped
 * errors list.
 */
package com.xz.rrx.activity.task.bean;

import java.io.Serializable;
import java.util.List;

public class ReviewDetailRequestBean implements Serializable {
    private String ver;
    /**
     * code is 0 when never set.
     */
    private int code;
    private String message;
    /**
     * data is serialized together with this envelope, carrying its sender and receiver UserBean
     * objects along, so those must be serializable when set.
     */
    private ReviewBean data;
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

    public void setData(ReviewBean data) {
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

    public ReviewBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
