/*
 * An envelope that pairs a CompanyInfoBean in data with ver, code and message fields and an errors
 * list.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.product.bean.CompanyInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取某个公司的详情
 */

public class ReviewCompanyRequestBean implements Serializable{
    private String ver;
    private int code;
    private String message;
    /**
     * Because this envelope is Serializable, the CompanyInfoBean held here is serialized with it
     * and must itself be serializable when non-null.
     */
    private CompanyInfoBean data;
    /**
     * errors is an untyped list, so readers must cast its elements.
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

    public void setData(CompanyInfoBean data) {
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

    public CompanyInfoBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
