package com.xz.rrx.bean;

import java.io.Serializable;

/**
 * Reply envelope {ver, code, message, data, errors}: code 0 means success, else message says why.
 * Subclasses add the typed data.
 */
public class BaseDateBean implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
