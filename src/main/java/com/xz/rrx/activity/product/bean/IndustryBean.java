/*
 * One industry entry with id, name and level, all Strings and read-only here.
 */
package com.xz.rrx.activity.product.bean;

public class IndustryBean {
    private String id;
    private String name;
    private String level;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }
}
