/*
 * Holds the details of one group as plain Serializable fields, with one setter and one getter per
 * field and no checks or conversions. Besides what GroupBean stores, it carries a notice, the
 * creator's ids, creation and update times, and the member list.
 */
package com.xz.rrx.activity.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description : 群组资料
 */

public class GroupDetailBean implements Serializable{
    /**
     * 群组ID
     */
    private String group_id;
    /**
     * 群组名称
     */
    private String name;
    /**
     * 群组公告
     */
    private String notice;
    /**
     * 群组头像
     */
    private String avatar;
    /**
     * 群组创建者ID
     */
    private String creator_id;
    /**
     * 群组创建者角色ID
     */
    private String creator_role_id;
    /**
     * 群组创建日期
     */
    private String created_at;
    /**
     * 群组更新时间
     */
    private String updated_at;
    /**
     * 群组成员
     */
    private List<GroupMemberBean> members;

    /**
     * Stores the id as given. Nothing here ties it to a row of the GroupBean table.
     */
    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setCreator_role_id(String creator_role_id) {
        this.creator_role_id = creator_role_id;
    }

    /**
     * Timestamps are kept as raw strings, and no format is checked or parsed here.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Stored as given, with no check against created_at.
     */
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Keeps the caller's list reference itself rather than a copy, so later changes to that list
     * show through getMembers. Serializing the bean also serializes this list and each member in
     * it.
     */
    public void setMembers(List<GroupMemberBean> members) {
        this.members = members;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getCreator_role_id() {
        return creator_role_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    /**
     * Returns null until setMembers is called, so callers must check before iterating.
     */
    public List<GroupMemberBean> getMembers() {
        return members;
    }
}
