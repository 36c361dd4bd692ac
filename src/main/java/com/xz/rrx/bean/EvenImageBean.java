package com.xz.rrx.bean;

/**
 * EventBus event carrying the index of an image the user deleted.
 */
public class EvenImageBean {
    private int value;

    public EvenImageBean(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
