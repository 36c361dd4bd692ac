/*
 * One team or team member with account, role, team and organisation ids, display name, avatar,
 * phone, role text and a visibility flag. Everything is read-only except sortLetters.
 */
package com.xz.rrx.activity.team.bean;

import java.io.Serializable;

/**
 * A team, or a member of one. sortLetters is the index letter the list screen computes.
 */
public class TeamBean implements Serializable {
    private String account_id;
    private String account_role_id;
    private String team_id;
    private String name;
    private String avatar;
    private String phone;
    private String org_id;
    private String org_name;
    private String team_role;
    /**
     * An int, so a value missing from the reply reads as 0 rather than null.
     */
    private int team_visible;
    /**
     * Not transient, so it is serialized along with the server fields.
     */
    private String sortLetters;

    public String getAccount_id() {
        return account_id;
    }

    public String getAccount_role_id() {
        return account_role_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getTeam_role() {
        return team_role;
    }

    public int getTeam_visible() {
        return team_visible;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
