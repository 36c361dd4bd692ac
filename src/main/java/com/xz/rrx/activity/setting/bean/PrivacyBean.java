/*
 * Carries one privacy setting: an int visible_type plus target and excepted account and group ids.
 * Each set of ids is held as a single String, so any splitting or joining of several ids happens
 * outside this class. It is Serializable with no logic. Getters return exactly what was set: null
 * for unset strings and 0 for an unset visible_type.
 */
package com.xz.rrx.activity.setting.bean;

import java.io.Serializable;

public class PrivacyBean implements Serializable {

    // 排除的账号
    private String except_account_ids;

    // 排除的分组
    private String except_group_ids;

    // 隐私设置
    private int visible_type;

    // 分组ID
    private String target_group_ids;

    // 朋友ID
    private String target_account_ids;

    public String getExcept_account_ids() {
        return except_account_ids;
    }

    public void setExcept_account_ids(String except_account_ids) {
        this.except_account_ids = except_account_ids;
    }

    public String getExcept_group_ids() {
        return except_group_ids;
    }

    public void setExcept_group_ids(String except_group_ids) {
        this.except_group_ids = except_group_ids;
    }

    public int getVisible_type() {
        return visible_type;
    }

    public void setVisible_type(int visible_type) {
        this.visible_type = visible_type;
    }

    public String getTarget_group_ids() {
        return target_group_ids;
    }

    public void setTarget_group_ids(String target_group_ids) {
        this.target_group_ids = target_group_ids;
    }

    public String getTarget_account_ids() {
        return target_account_ids;
    }

    public void setTarget_account_ids(String target_account_ids) {
        this.target_account_ids = target_account_ids;
    }
}
