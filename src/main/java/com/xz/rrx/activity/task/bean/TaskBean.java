/*
 * Holds one task with its identifiers, numbering, status, type, the people involved and the work
 * items it contains. The nested parts are task_jobs, a list of TaskListBean items that each carry
 * their own option tree; UserBean objects for the executor, manager and requester; a CustomBean
 * customer; and a ProductBean list. Each accessor only reads or writes its own field, and nothing
 * here derives one field from another. Because the class is Serializable, Java serialization
 * writes a whole task, nested parts included, in one go.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.activity.user.bean.UserBean;

import java.io.Serializable;
import java.util.List;

public class TaskBean implements Serializable {
    /**
     * reviewed and has_msg are int flags that read 0 when never set.
     */
    private int reviewed;
    private int has_msg;
    private String task_id; // 任务id
    /**
     * task_no, task_no_num and task_no_prefix are three separate strings. No method here joins the
     * prefix and number into task_no or checks that they agree.
     */
    private String task_no; // 任务编号
    private String task_no_num;
    private String task_no_prefix;
    private String name; // 任务名
    /**
     * status and type are raw strings. type_name is set on its own and is not looked up from type
     * here.
     */
    private String status; // 任务状态
    private String type; // 任务类型
    /**
     * is_deleted is a string rather than a boolean, so callers compare its text.
     */
    private String is_deleted;
    /**
     * customer_id and the customer object are filled independently and may not match. The same
     * holds for executor_id with executor and for manager_id with manager.
     */
    private String customer_id;
    private String org_id;
    private String executor_id;
    private String executor_role_id;
    private String manager_id;
    private String manager_role_id;
    /**
     * reject_msg, request_msg, is_team_member and org_name are public, so code can read or change
     * them without going through their accessors.
     */
    public String reject_msg;
    public String request_msg;
    private String type_name;
    public int is_team_member;
    public String org_name;
    /**
     * Starts false on every new instance and changes only through setIsChecked.
     */
    private boolean isChecked = false;

    private String created_at;
    private String updated_at;
    /**
     * task_jobs is null until set, so code that iterates it must check first.
     */
    private List<TaskListBean> task_jobs;
    private UserBean executor; // 执行人
    private UserBean manager; // 管理人
    private UserBean requester; // 申请人
    private CustomBean customer; // 客户

    private List<ProductBean> products;


    public int getReviewed() {
        return reviewed;
    }

    public void setReviewed(int reviewed) {
        this.reviewed = reviewed;
    }

    public int getHas_msg() {
        return has_msg;
    }

    public void setHas_msg(int has_msg) {
        this.has_msg = has_msg;
    }

    /**
     * The getter is isChecked() but the setter is setIsChecked(), so JavaBeans introspection
     * reports two different property names, checked and isChecked, instead of one read-write
     * property.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public CustomBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomBean customer) {
        this.customer = customer;
    }

    public UserBean getRequester() {
        return requester;
    }

    public void setRequester(UserBean requester) {
        this.requester = requester;
    }

    public List<ProductBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    public String getTask_no_num() {
        return task_no_num;
    }

    public void setTask_no_num(String task_no_num) {
        this.task_no_num = task_no_num;
    }

    public String getTask_no_prefix() {
        return task_no_prefix;
    }

    public void setTask_no_prefix(String task_no_prefix) {
        this.task_no_prefix = task_no_prefix;
    }

    public String getExecutor_id() {
        return executor_id;
    }

    public void setExecutor_id(String executor_id) {
        this.executor_id = executor_id;
    }

    public String getExecutor_role_id() {
        return executor_role_id;
    }

    public void setExecutor_role_id(String executor_role_id) {
        this.executor_role_id = executor_role_id;
    }

    public String getManager_id() {
        return manager_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
    }

    public String getManager_role_id() {
        return manager_role_id;
    }

    public void setManager_role_id(String manager_role_id) {
        this.manager_role_id = manager_role_id;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<TaskListBean> getTask_jobs() {
        return task_jobs;
    }

    public void setTask_jobs(List<TaskListBean> task_jobs) {
        this.task_jobs = task_jobs;
    }

    public UserBean getExecutor() {
        return executor;
    }

    public void setExecutor(UserBean executor) {
        this.executor = executor;
    }

    public String getReject_msg() {
        return reject_msg;
    }

    public void setReject_msg(String reject_msg) {
        this.reject_msg = reject_msg;
    }

    public String getRequest_msg() {
        return request_msg;
    }

    public void setRequest_msg(String request_msg) {
        this.request_msg = request_msg;
    }

    public int getIs_team_member() {
        return is_team_member;
    }

    public void setIs_team_member(int is_team_member) {
        this.is_team_member = is_team_member;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_no(String task_no) {
        this.task_no = task_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setManager(UserBean manager) {
        this.manager = manager;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTask_no() {
        return task_no;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public UserBean getManager() {
        return manager;
    }
}
