package com.xz.rrx.bean;

/**
 * EventBus event carrying the chosen task state filter.
 */
public class EvenIntBean {
    private int value;

    public EvenIntBean(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
