/*
 * Wraps a server reply that carries a single PlanBean, alongside a version string, a numeric
 * result code, a message and an untyped error list.
 */
package com.xz.rrx.activity.plan.bean;

import java.io.Serializable;
import java.util.List;

public class PlanRequestBean implements Serializable {

    private String ver;
    /**
     * The screens that read these replies treat a code of 0 as success before they touch the data.
     */
    private int code;
    private String message;
    private PlanBean data;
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

    public void setData(PlanBean data) {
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

    public PlanBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }


}
