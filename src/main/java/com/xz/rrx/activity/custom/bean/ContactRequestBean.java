/*
 * Holds the parts of a contact response: a version string, a numeric code, a message, one
 * CustomContactBean as its data and an untyped errors list. Every field has a plain setter and
 * getter with no checks, so any value, null included, is stored as given.
 */
package com.xz.rrx.activity.custom.bean;

import java.util.List;

public class ContactRequestBean {
    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(CustomContactBean data) {
        this.data = data;
    }

    public void setErrors(List<?> errors) {
        this.errors = errors;
    }

    private String ver;
    private int code;
    private String message;
    private CustomContactBean data;

    public String getVer() {
        return ver;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CustomContactBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }

    private List<?> errors;

}
