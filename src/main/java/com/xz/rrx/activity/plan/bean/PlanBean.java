/*
 * Carries one plan entry: identifiers for the plan, its task, organisation and creator, the plan
 * date and reminder time, its text content, a name, a task number and an optional nested TaskBean.
 * Everything except the nested task is kept as a String, so no date or number parsing happens
 * here. It implements Serializable so it can be written out as a whole, together with the task it
 * references.
 */
package com.xz.rrx.activity.plan.bean;

import com.xz.rrx.activity.task.bean.TaskBean;

import java.io.Serializable;

public class PlanBean implements Serializable {

    private String task_plan_id;
    private String task_id;
    private String date;
    private String remind_time;
    private String content;
    private String org_id;
    private String creator_id;
    private String creator_role_id;
    private String created_at;
    /**
     * updated_at, name and task_no share one declaration; the list adapters show content and
     * task_no for each row.
     */
    private String updated_at,name,task_no;
    /**
     * Java serialization writes this nested object too, so its type has to be serializable as well
     * or writing a PlanBean fails.
     */
    private TaskBean task;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_no() {
        return task_no;
    }

    public void setTask_no(String task_no) {
        this.task_no = task_no;
    }

    public TaskBean getTask() {
        return task;
    }

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public void setTask_plan_id(String task_plan_id) {
        this.task_plan_id = task_plan_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setCreator_role_id(String creator_role_id) {
        this.creator_role_id = creator_role_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getTask_plan_id() {
        return task_plan_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getDate() {
        return date;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public String getContent() {
        return content;
    }

    public String getOrg_id() {
        return org_id;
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

}
