/*
 * Holds a version string, an int code, a message, one FriendBean as data and an errors list whose
 * element type is left open, each with a plain getter and setter and no checks; Java serialization
 * of an instance succeeds only if the FriendBean and the list contents are serializable too.
 */
package com.xz.rrx.activity.message.bean;

import java.io.Serializable;
import java.util.List;

public class FriendInfoRequestBean implements Serializable{


    private String ver;
    private int code;
    private String message;
    private FriendBean data;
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

    public void setData(FriendBean data) {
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

    public FriendBean getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }
}
