package com.xz.rrx.bean;

/**
 * Reply whose data is not typed: any JSON value, or none.
 */
public class ResultBean extends BaseDateBean {
    private Object data;

    public Object getData() {
        return data;
    }
}
