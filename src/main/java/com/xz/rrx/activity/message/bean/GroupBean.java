package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A chat group, stored in the GroupBean table; the fields are package-private for GroupBean_Adapter.
 */
public class GroupBean extends BaseModel {
    /*** 群组ID ***/
    String group_id;
    /*** 群组名称 ***/
    String name;
    /*** 群组头像 ***/
    String avatar;

    /*** first letter for the sorted list (not stored) ***/
    private String sortLetters;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
