/*
 * Describes one organisation: id, name, logo, description, industry, commission text, contact
 * details, review figures and its manager. Only org_id and name can be changed after creation;
 * every other field is read through its getter alone.
 */
package com.xz.rrx.activity.product.bean;

import com.xz.rrx.activity.user.bean.UserBean;
import java.io.Serializable;

public class CompanyInfoBean implements Serializable {
    private String org_id;
    private String name;
    private String logo;
    private String description;
    private String industry_name;
    private String commission_info;
    private String telphone;
    private String address;
    /**
     * The review figures are kept as the Strings received, so they must be parsed before any
     * arithmetic or comparison.
     */
    private String review_value;
    private String review_rate;
    private String review_count;
    /**
     * A full UserBean; it implements Serializable too, so serializing a CompanyInfoBean carries
     * the manager along with it.
     */
    private UserBean manager;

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

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public String getCommission_info() {
        return commission_info;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getAddress() {
        return address;
    }

    public String getReview_value() {
        return review_value;
    }

    public String getReview_rate() {
        return review_rate;
    }

    public String getReview_count() {
        return review_count;
    }

    public UserBean getManager() {
        return manager;
    }
}
