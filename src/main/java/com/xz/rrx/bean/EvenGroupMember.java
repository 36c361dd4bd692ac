package com.xz.rrx.bean;

import java.util.ArrayList;

/**
 * Event with the current user's role in a group ("3" = owner) and the member account ids.
 */
public class EvenGroupMember {
    private String role;
    private ArrayList<String> memberIds;

    public EvenGroupMember(String role, ArrayList<String> memberIds) {
        this.role = role;
        this.memberIds = memberIds;
    }

    public String getRole() {
        return role;
    }

    public ArrayList<String> getMemberIds() {
        return memberIds;
    }
}
