package com.xz.rrx.bean;

/**
 * EventBus event carrying an error text to show.
 */
public class EvenErrorBean {
    private String value;

    public EvenErrorBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
