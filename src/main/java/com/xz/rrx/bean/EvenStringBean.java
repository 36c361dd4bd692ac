package com.xz.rrx.bean;

/**
 * EventBus event carrying the chosen task sort order.
 */
public class EvenStringBean {
    private String value;

    public EvenStringBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
