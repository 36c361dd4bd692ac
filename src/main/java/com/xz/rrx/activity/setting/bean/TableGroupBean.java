/*
 * Describes one named group with its id, an owner account_id, target_account_ids held as one
 * string, and created_at and updated_at as strings. The group's members are the FriendBean list in
 * accounts. isChecked is separate selection state: LabelGroupAdapter reads it to pick the
 * selection icon and flips it on tap. Since the class is Serializable and the flag is not
 * transient, the checked state and the member list are written along with the other fields.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.activity.message.bean.FriendBean;

import java.io.Serializable;
import java.util.List;

public class TableGroupBean implements Serializable {

    private String visible_option_group_id;

    private String name;

    private String account_id;

    private String target_account_ids;

    private String created_at;

    private String updated_at;

    /**
     * May be null. LabelGroupAdapter treats null and empty the same way and shows no count.
     */
    private List<FriendBean> accounts;

    /**
     * Not tied to any other field. It starts false and changes only through setChecked.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setVisible_option_group_id(String visible_option_group_id) {
        this.visible_option_group_id = visible_option_group_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setTarget_account_ids(String target_account_ids) {
        this.target_account_ids = target_account_ids;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setAccounts(List<FriendBean> accounts) {
        this.accounts = accounts;
    }

    public String getVisible_option_group_id() {
        return visible_option_group_id;
    }

    public String getName() {
        return name;
    }

    public String getAccount_id() {
        return account_id;
    }

    public String getTarget_account_ids() {
        return target_account_ids;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public List<FriendBean> getAccounts() {
        return accounts;
    }
}
