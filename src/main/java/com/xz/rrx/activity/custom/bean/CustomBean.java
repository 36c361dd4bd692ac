/*
 * Holds one customer's values, all read-only except sortLetters. Being Serializable, the whole
 * object can be put into an intent or bundle.
 */
package com.xz.rrx.activity.custom.bean;

import java.io.Serializable;

/**
 * A customer. sortLetters is the index letter the list screen computes, not server data.
 */
public class CustomBean implements Serializable {
    private String customer_id;
    private String name;
    private String full_name;
    private String address;
    private String contacts_ids;
    private String sortLetters;

    public String getCustomer_id() {
        return customer_id;
    }

    public String getName() {
        return name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getAddress() {
        return address;
    }

    public String getContacts_ids() {
        return contacts_ids;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * The only setter, so sortLetters is the single field that can change after the object is
     * built.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
