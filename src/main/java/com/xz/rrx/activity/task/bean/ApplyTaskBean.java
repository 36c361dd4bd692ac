/*
 * Holds one task application record: private fields with matching getters and setters, nested
 * UserBean objects for the requester and manager, and a list of ProductBean items. Each method
 * only reads or writes its own field, so the class keeps no rule linking one field to another.
 * Values are stored exactly as set and read back unchanged. Implementing Serializable lets Java
 * serialization write a whole record, nested users and product list included, as one object.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.user.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class ApplyTaskBean implements Serializable{
    /**
     * The id is text, so comparisons need equals() rather than ==.
     */
    private String task_request_id;
    private String name;
    /**
     * Status is a raw string, and no set of allowed values is defined here, so callers decide what
     * each value means.
     */
    private String status;
    private String requester_id;
    private String requester_role_id;
    private String manager_id;
    private String manager_role_id;
    private String request_msg;
    private String reject_msg;
    /**
     * product_ids and products are set separately, and nothing here keeps the id string and the
     * product list consistent.
     */
    private String product_ids;
    private String customer;
    private String org_id;
    /**
     * Timestamps are unparsed strings, and this class does no date handling.
     */
    private String created_at;
    private String updated_at;
    /**
     * These int flags start at 0 when never set, so an unset flag cannot be told apart from a real
     * 0.
     */
    private int is_team_member;
    private int has_msg;
    private int team_status;
    /**
     * org_name is public, so code can change it directly without going through setOrg_name.
     */
    public String org_name;
    /**
     * requester and manager sit beside requester_id and manager_id. The ids and the objects are
     * set independently and may disagree, or one may be null while the other is not. When the
     * record is serialized these objects are written too, so at runtime they must be serializable
     * instances.
     */
    private UserBean requester;
    private UserBean manager;


    private List<ProductBean> products;

    public int getHas_msg() {
        return has_msg;
    }

    public void setHas_msg(int has_msg) {
        this.has_msg = has_msg;
    }

    public int getTeam_status() {
        return team_status;
    }

    public void setTeam_status(int team_status) {
        this.team_status = team_status;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public UserBean getRequester() {
        return requester;
    }

    public void setRequester(UserBean requester) {
        this.requester = requester;
    }

    public UserBean getManager() {
        return manager;
    }

    public void setManager(UserBean manager) {
        this.manager = manager;
    }

    public void setTask_request_id(String task_request_id) {
        this.task_request_id = task_request_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public void setRequester_role_id(String requester_role_id) {
        this.requester_role_id = requester_role_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    public void setManager_role_id(String manager_role_id) {
        this.manager_role_id = manager_role_id;
    }

    public void setRequest_msg(String request_msg) {
        this.request_msg = request_msg;
    }

    public void setReject_msg(String reject_msg) {
        this.reject_msg = reject_msg;
    }

    public void setProduct_ids(String product_ids) {
        this.product_ids = product_ids;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }
    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setIs_team_member(int is_team_member) {
        this.is_team_member = is_team_member;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public String getTask_request_id() {
        return task_request_id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getRequester_id() {
        return requester_id;
    }

    public String getRequester_role_id() {
        return requester_role_id;
    }

    public String getManager_id() {
        return manager_id;
    }

    public String getManager_role_id() {
        return manager_role_id;
    }

    public String getRequest_msg() {
        return request_msg;
    }

    public String getReject_msg() {
        return reject_msg;
    }

    public String getProduct_ids() {
        return product_ids;
    }

    public String getCustomer() {
        return customer;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getIs_team_member() {
        return is_team_member;
    }

    public List<ProductBean> getProducts() {
        return products;
    }
}
