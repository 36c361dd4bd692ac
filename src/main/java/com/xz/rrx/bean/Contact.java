package com.xz.rrx.bean;

/**
 * A phone-book contact; phones holds all its numbers joined by commas.
 */
public class Contact {
    private String name;
    private String phones;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }
}
