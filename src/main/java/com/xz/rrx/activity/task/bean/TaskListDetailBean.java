/*
 * Describes one option of a job, and nests recursively: each option can hold its own options list,
 * forming a tree, along with attached files and a list of choices. Accessors only store or return
 * their field.
 */
package com.xz.rrx.activity.task.bean;

import com.xz.rrx.bean.FileBean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务子选项
 */

public class TaskListDetailBean implements Serializable{
    private String task_screen_option_id;
    private String task_screen_id;
    private String name;
    /**
     * type is free text; this class does not decide which of the other fields (text_max_len,
     * multi_options, currency_unit, quantity_unit) apply to it.
     */
    private String type;
    /**
     * child_task_screen_id is stored as given, and this class does not resolve it to the nested
     * options.
     */
    private String child_task_screen_id;
    /**
     * text_max_len is a string, so using it as a limit needs parsing and a null check.
     */
    private String text_max_len;
    private String currency_unit;
    private List<String> multi_options;
    private String quantity_unit;
    private String created_at;
    private String updated_at;
    /**
     * value is a single string whatever the type, and nothing here converts it.
     */
    private String value;
    /**
     * These are the recursive children. A walk over the tree must stop when options is null or
     * empty, and nothing here limits the depth, so Java serialization of a deep tree recurses once
     * per level.
     */
    private List<TaskListDetailBean> options;
    /**
     * files holds FileBean items; since this class is Serializable, those must be serializable
     * when present.
     */
    private List<FileBean> files;

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public void setTask_screen_option_id(String task_screen_option_id) {
        this.task_screen_option_id = task_screen_option_id;
    }

    public void setTask_screen_id(String task_screen_id) {
        this.task_screen_id = task_screen_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChild_task_screen_id(String child_task_screen_id) {
        this.child_task_screen_id = child_task_screen_id;
    }

    public void setText_max_len(String text_max_len) {
        this.text_max_len = text_max_len;
    }

    public void setCurrency_unit(String currency_unit) {
        this.currency_unit = currency_unit;
    }

    public void setMulti_options(List<String> multi_options) {
        this.multi_options = multi_options;
    }

    public void setQuantity_unit(String quantity_unit) {
        this.quantity_unit = quantity_unit;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOptions(List<TaskListDetailBean> options) {
        this.options = options;
    }

    public String getTask_screen_option_id() {
        return task_screen_option_id;
    }

    public String getTask_screen_id() {
        return task_screen_id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getChild_task_screen_id() {
        return child_task_screen_id;
    }

    public String getText_max_len() {
        return text_max_len;
    }

    public String getCurrency_unit() {
        return currency_unit;
    }

    public List<String> getMulti_options() {
        return multi_options;
    }

    public String getQuantity_unit() {
        return quantity_unit;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getValue() {
        return value;
    }

    public List<TaskListDetailBean> getOptions() {
        return options;
    }
}
