package com.xz.rrx.activity.custom.bean;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * A contact person of a customer, stored in the CustomContactBean table keyed by
 * customer_contacts_id; CustomContactBean_Adapter goes through the getters and setters.
 */
public class CustomContactBean extends BaseModel implements Serializable {
    /*** 联系人ID ***/
    private String customer_contacts_id;
    /*** 客户(公司)ID ***/
    private String org_id;
    /*** 姓名 ***/
    private String name;
    /*** 电话 ***/
    private String phone;
    /*** 生日 ***/
    private String birthday;
    /*** 地址 ***/
    private String address;
    /*** 邮箱 ***/
    private String email;

    /**
     * Copies an edited copy of this contact into this instance (the list row); the database row is
     * updated by update().
     */
    public void update(CustomContactBean contact) {
        name = contact.name;
        phone = contact.phone;
        birthday = contact.birthday;
        address = contact.address;
        email = contact.email;
    }

    public String getCustomer_contacts_id() {
        return customer_contacts_id;
    }

    public void setCustomer_contacts_id(String customer_contacts_id) {
        this.customer_contacts_id = customer_contacts_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
