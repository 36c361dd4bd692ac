/*
 * Response envelope for a single record: a version string, an integer result code, a message, the
 * RecordBean payload and an errors list of unspecified element type, each with a plain setter and
 * getter. It holds no logic, so callers must check the code before they read the data.
 */
package com.xz.rrx.activity.record.bean;

import java.io.Serializable;
import java.util.List;

public class RecordRequestBean implements Serializable{

    private String ver;
    private int code;
    private String message;
    private RecordBean data;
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

    public void setData(RecordBean data) {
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

    public RecordBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
