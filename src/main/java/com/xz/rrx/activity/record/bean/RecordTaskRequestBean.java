/*
 * Response envelope whose payload is a DayBean, alongside a version string, an integer result
 * code, a message and an errors list of unspecified element type. Each field has a plain setter
 * and getter with no checks, and being Serializable lets the envelope be passed on as a whole.
 */
package com.xz.rrx.activity.record.bean;

import com.xz.rrx.bean.DayBean;

import java.io.Serializable;
import java.util.List;

public class RecordTaskRequestBean implements Serializable{

    private String ver;
    private int code;
    private String message;
    private DayBean data;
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

    public void setData(DayBean data) {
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

    public DayBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
