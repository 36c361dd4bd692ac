/*
 * Describes one job inside a task: its ids, name, bonus and currency, a milepost flag, status,
 * timestamps and the tree of options it contains. It also carries a checked flag that starts
 * false. Each accessor reads or writes only its own field.
 */
package com.xz.rrx.activity.task.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 包含的任务
 */

public class  TaskListBean implements Serializable{
   private String task_job_id;
   private String name;
   /**
    * task_screen_id has the same name as a field on each TaskListDetailBean option, but no code
    * here checks that the values agree.
    */
   private String task_screen_id;
   /**
    * bonus is a string, so any arithmetic must parse it and handle null or non-numeric values.
    * show_bonus is also a string and is not derived from bonus.
    */
   private String bonus;
   private String currency_unit;
   private String show_bonus;
   /**
    * is_milepost is kept as text rather than a boolean.
    */
   private String is_milepost;
   private String org_id;
   private String created_at;
   private String updated_at;
   private String status;
   /**
    * task_ex_job_id is separate from task_job_id, and neither setter changes the other.
    */
   private String task_ex_job_id;
   /**
    * Unlike TaskBean, this checked flag uses the matched pair isChecked() and setChecked(), which
    * bean introspection sees as one property named checked.
    */
   private boolean isChecked = false;
   /**
    * options holds the top level of an option tree, and each TaskListDetailBean may hold further
    * options; it is null until set.
    */
   private List<TaskListDetailBean> options;

    public String getTask_ex_job_id() {
        return task_ex_job_id;
    }

    public void setTask_ex_job_id(String task_ex_job_id) {
        this.task_ex_job_id = task_ex_job_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<TaskListDetailBean> getOptions() {
        return options;
    }

    public void setOptions(List<TaskListDetailBean> options) {
        this.options = options;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setTask_job_id(String task_job_id) {
        this.task_job_id = task_job_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTask_screen_id(String task_screen_id) {
        this.task_screen_id = task_screen_id;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setCurrency_unit(String currency_unit) {
        this.currency_unit = currency_unit;
    }

    public void setShow_bonus(String show_bonus) {
        this.show_bonus = show_bonus;
    }

    public void setIs_milepost(String is_milepost) {
        this.is_milepost = is_milepost;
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

    public String getTask_job_id() {
        return task_job_id;
    }

    public String getName() {
        return name;
    }

    public String getTask_screen_id() {
        return task_screen_id;
    }

    public String getBonus() {
        return bonus;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public String getShow_bonus() {
        return show_bonus;
    }

    public String getIs_milepost() {
        return is_milepost;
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


}
