/*
 * Holds one account, used both as a reply payload and, through DBFlow's BaseModel, as a database
 * row. Values are read through getters; setters exist only for account id, name, avatar, phone,
 * role id, organisation name and id, state, blacklist flag, sortLetters and checked. Being
 * Serializable, it needs the nested RoleBean values to be serializable as well.
 */
package com.xz.rrx.activity.user.bean;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * An account as the server sends it (own profile, friend, manager, role entry). The first 30 fields
 * are the columns of the UserBean and FriendBean tables, package-private for the generated adapters;
 * the fields after them are not stored.
 */
public class UserBean extends BaseModel implements Serializable {
    String account_id;
    String username;
    String name;
    String avatar;
    String email;
    String phone;
    /**
     * weixin has no accessor here, so only code in this package can read or change it.
     */
    String weixin;
    String gender;
    String birthday;
    /**
     * province_id is a String while city_id below is an int, so a missing city reads as 0 and a
     * missing province as null.
     */
    String province_id;
    int city_id;
    String address;
    String account_role_id;
    String org_name;
    String review_value;
    /**
     * Like city_id, an int defaulting to 0 when absent.
     */
    int domicile_city_id;
    String org_id;
    String work_date;
    String province_name;
    String city_name;
    String domicile_province_name;
    String domicile_city_name;
    String role;
    String state;
    /**
     * in_blacklist and team_status are int flags defaulting to 0; only in_blacklist can be changed
     * through a setter.
     */
    int in_blacklist;
    int team_status;
    /**
     * reserved1 to reserved4 have no getters or setters, so only code in this package can reach
     * them.
     */
    String reserved1;
    String reserved2;
    String reserved3;
    String reserved4;

    /*** 当前角色 (login) ***/
    private RoleBean current_role;
    /*** 账号的全部角色 (login) ***/
    private List<RoleBean> roles;
    /*** 1 = the role in use (role list) ***/
    private int current;
    /*** 0 = profile hidden from others ***/
    private int info_visible;
    /*** 1 = username already changed ***/
    private int username_changed;
    /*** friendship status, "1" = friends ***/
    private String friend_status;
    /*** first letter for the sorted lists (client only) ***/
    private String sortLetters;
    /*** ticked in a choice list (client only) ***/
    private boolean checked;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getUsername() {
        return username;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getAddress() {
        return address;
    }

    public String getAccount_role_id() {
        return account_role_id;
    }

    public void setAccount_role_id(String account_role_id) {
        this.account_role_id = account_role_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getReview_value() {
        return review_value;
    }

    public int getDomicile_city_id() {
        return domicile_city_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getWork_date() {
        return work_date;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDomicile_province_name() {
        return domicile_province_name;
    }

    public String getDomicile_city_name() {
        return domicile_city_name;
    }

    public String getRole() {
        return role;
    }

    public String getState() {
        return state;
    }

    /**
     * Changes only the in-memory value; the stored row is updated only by a separate save through
     * BaseModel.
     */
    public void setState(String state) {
        this.state = state;
    }

    public int getIn_blacklist() {
        return in_blacklist;
    }

    /**
     * Same as setState: the row keeps the old flag until this object is saved.
     */
    public void setIn_blacklist(int in_blacklist) {
        this.in_blacklist = in_blacklist;
    }

    public int getTeam_status() {
        return team_status;
    }

    /**
     * null when the reply carried no current role.
     */
    public RoleBean getCurrent_role() {
        return current_role;
    }

    public List<RoleBean> getRoles() {
        return roles;
    }

    /**
     * Compare against 1; an absent value defaults to 0, which reads as not the role in use.
     */
    public int getCurrent() {
        return current;
    }

    /**
     * An absent value reads as 0, the same as hidden, so a reply without this field counts as a
     * hidden profile.
     */
    public int getInfo_visible() {
        return info_visible;
    }

    /**
     * Compare against 1; 0 by default when the reply omits it.
     */
    public int getUsername_changed() {
        return username_changed;
    }

    /**
     * Compare as a String with the constant first, e.g. "1".equals(getFriend_status()), since the
     * value may be null.
     */
    public String getFriend_status() {
        return friend_status;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
