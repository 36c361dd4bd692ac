/*
 * Holds one role record for an account as a serializable bean whose fields are all strings, read
 * and written only through plain getters and setters. No field is parsed, checked or derived from
 * another, so identifiers, flags, device details and timestamps keep exactly the text they were
 * given.
 */
package com.xz.rrx.activity.user.bean;

import java.io.Serializable;

public class RoleBean implements Serializable {
    private String account_role_id;
    private String account_id;
    private String role;
    private String nickname;
    private String org_id;
    private String app_version;
    private String device_type;
    private String os_version;
    private String phone_model;
    /**
     * The flag fields below are kept as text, so a caller has to compare them as strings; nothing
     * here turns them into booleans or limits their values.
     */
    private String is_deleted;
    private String is_disabled;
    /**
     * Timestamps are stored as raw strings with no format check, so any ordering or date
     * arithmetic has to happen after the value is read.
     */
    private String created_at;
    private String login_at;
    private String is_default;

    /**
     * Each setter is a bare assignment with no null or empty check, so passing null stores null
     * and the matching getter later returns null.
     */
    public void setAccount_role_id(String account_role_id) {
        this.account_role_id = account_role_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setIs_disabled(String is_disabled) {
        this.is_disabled = is_disabled;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setLogin_at(String login_at) {
        this.login_at = login_at;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    /**
     * Getters return the stored reference as it is, so they do no conversion and fill in no
     * default.
     */
    public String getAccount_role_id() {
        return account_role_id;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getRole() {
        return role;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getOs_version() {
        return os_version;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getIs_disabled() {
        return is_disabled;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getLogin_at() {
        return login_at;
    }

    public String getIs_default() {
        return is_default;
    }
}
