/*
 * Serializable holder for one task's data. It groups four lists of RecordBean entries, the task's
 * identifying strings, two UserBean references and a list of PlanBean. Every accessor stores or
 * returns the reference it is given, so a list from a getter is the same object held by the bean,
 * and changes to it show through the bean.
 */
package com.xz.rrx.bean;

import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.user.bean.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if the RecordBean, UserBean and PlanBean objects
 * it reaches, and the list implementations used, can be serialized as well. With no constructor,
 * all fields start as null.
 */
public class DayBean implements Serializable {
    private List<RecordBean> text_records; //文字日志
    private List<RecordBean> audio_records; //音频日志
    private List<RecordBean> video_records; //视频日志
    private List<RecordBean> records; //日志
    private String task_id;
    private String name;
    private String task_no;
    private String status;
    private UserBean manager;
    private UserBean executor;
    private List<PlanBean> plans;


    /**
     * Returns the stored list itself, not a copy, or null if the setter was never called.
     */
    public List<RecordBean> getText_records() {
        return text_records;
    }

    public void setText_records(List<RecordBean> text_records) {
        this.text_records = text_records;
    }

    public List<RecordBean> getAudio_records() {
        return audio_records;
    }

    public void setAudio_records(List<RecordBean> audio_records) {
        this.audio_records = audio_records;
    }

    public List<RecordBean> getVideo_records() {
        return video_records;
    }

    public void setVideo_records(List<RecordBean> video_records) {
        this.video_records = video_records;
    }

    public List<RecordBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordBean> records) {
        this.records = records;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setTask_no(String task_no) {
        this.task_no = task_no;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setManager(UserBean manager) {
        this.manager = manager;
    }
    public void setExecutor(UserBean executor) {
        this.executor = executor;
    }
    public void setPlans(List<PlanBean> plans) {
        this.plans = plans;
    }

    public String getTask_id() {
        return task_id;
    }
    public String getName() {
        return name;
    }
    public String getTask_no() {
        return task_no;
    }
    public String getStatus() {
        return status;
    }
    public UserBean getManager() {
        return manager;
    }
    public UserBean getExecutor() {
        return executor;
    }
    public List<PlanBean> getPlans() {
        return plans;
    }


}
