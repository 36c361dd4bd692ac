package com.xz.rrx.bean;

/**
 * Latest app version from the REST server; code is the numeric version code as text.
 */
public class UpdateVersionBean {
    private String code;

    public String getCode() {
        return code;
    }
}
