/*
 * Serializable holder for a file request's response envelope: version, numeric code, message, a
 * FileBean payload and an error list.
 */
package com.xz.rrx.bean;

import java.io.Serializable;
import java.util.List;

public class FileRequestBean implements Serializable{
    private String ver;
    /**
     * An int field, so it reads 0 when the setter was never called.
     */
    private int code;
    private String message;
    private FileBean data;
    /**
     * Because of the wildcard, setErrors accepts a list of any element type, while elements read
     * back through getErrors are typed only as Object.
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
    public void setData(FileBean data) {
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
    public FileBean getData() {
        return data;
    }
    public List<?> getErrors() {
        return errors;
    }

}
