/*
 * Holds one record with its text, duration, date, type and media, plus ids that link it to a task,
 * a plan, an organisation and a creator. The adapters read it to fill rows: description as the
 * title, date cut to its first 10 characters, task_no as a time label, and type parsed to an
 * integer to choose an icon. Each field is set and read through plain setters and getters with no
 * checks, so any field may be null. Being Serializable lets a whole record be passed on, including
 * its media lists and TaskBean.
 */
package com.xz.rrx.activity.record.bean;

import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.bean.FileBean;

import java.io.Serializable;
import java.util.List;

public class RecordBean implements Serializable {

    /**
     * Defaults to false; in this class only setShowBtn changes it.
     */
    private boolean showBtn = false;
    /**
     * Media as lists of FileBean objects, held apart from the pic_urls, video_urls and audio_urls
     * strings; this class does not keep the two forms in step.
     */
    private List<FileBean> pic;
    private List<FileBean> audio;
    private List<FileBean> video;
    private String name;
    private String duration;//音频的时间
    private String content;//这个是文本的内容

    //创建语音的时间yyyy-MM-dd 到秒
    private String date;

    //任务计划纪录    即工作计划的没日任务
    private String task_no;


    private String task_action_record_id;
    //计划ID
    private String task_id;
    //类型
    private String type;
    //标题描述
    private String description;
    /**
     * Media URLs held as single strings; nothing in this class splits or checks them.
     */
    private String pic_urls;
    private String video_urls;
    private String audio_urls;
    /**
     * A nested task object; when it is not null it must also be serializable for a RecordBean to
     * serialize.
     */
    private TaskBean task;
    private String org_id;
    private String creator_id;
    private String creator_role_id;
    /**
     * RecordDetailAdapter checks that created_at is not empty before it shows the date.
     */
    private String created_at;
    private String updated_at;


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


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

    public void setTask_action_record_id(String task_action_record_id) {
        this.task_action_record_id = task_action_record_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPic_urls(String pic_urls) {
        this.pic_urls = pic_urls;
    }

    public void setVideo_urls(String video_urls) {
        this.video_urls = video_urls;
    }

    public void setAudio_urls(String audio_urls) {
        this.audio_urls = audio_urls;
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

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public String getTask_action_record_id() {
        return task_action_record_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getPic_urls() {
        return pic_urls;
    }

    public String getVideo_urls() {
        return video_urls;
    }

    public String getAudio_urls() {
        return audio_urls;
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

    public TaskBean getTask() {
        return task;
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    public List<FileBean> getPic() {
        return pic;
    }

    public void setPic(List<FileBean> pic) {
        this.pic = pic;
    }


    public List<FileBean> getAudio() {
        return audio;
    }

    public void setAudio(List<FileBean> audio) {
        this.audio = audio;
    }

    public List<FileBean> getVideo() {
        return video;
    }

    public void setVideo(List<FileBean> video) {
        this.video = video;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
