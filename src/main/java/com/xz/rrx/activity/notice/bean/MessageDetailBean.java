/*
 * Mutable Serializable record of one message: read flag, type, text content, ids of sender,
 * receiver, their roles and org, a creation time, the sender as a UserBean, an untyped pic_urls
 * value, and a nested RefDataEntity carrying the referenced item's details. Every field is a
 * String or a plain reference that the setters store and the getters hand back unchanged; no
 * method validates or converts. RefDataEntity repeats several outer names (sender_id, org_id,
 * content, type, receiver ids, created_at) as separate fields, so the two copies can differ and
 * nothing here keeps them in step.
 */
package com.xz.rrx.activity.notice.bean;

import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.FileBean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java derives one from the class's members, so adding,
 * removing or retyping a field changes it and older serialized copies of this class or its nested
 * class will no longer deserialize.
 */
public class MessageDetailBean implements Serializable {

    /**
     * has_read is a String, not a boolean; its accepted values are not checked here.
     */
    private String has_read;
    private String msg_id;
    private String type;
    private String content;
    private String ref_id;
    /**
     * ref_data is null until setRef_data is called, so callers of getRef_data must handle null
     * before reading nested fields.
     */
    private  RefDataEntity ref_data;
    /**
     * Declared as Object, so any value can be stored; callers must check its runtime type before
     * use, and serializing this bean succeeds only if that value is Serializable.
     */
    private Object pic_urls;
    private String sender_id;
    /**
     * Serializing the message also serializes sender, which works only if UserBean is
     * Serializable; sender_id is a separate field that this class never compares with it.
     */
    private UserBean sender;
    private String sender_role_id;
    private String receiver_id;
    private String receiver_role_id;

    public String getHas_read() {
        return has_read;
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    public UserBean getSender() {
        return sender;
    }

    public void setSender(UserBean sender) {
        this.sender = sender;
    }

    /**
     * Declared after the accessors above; Java field order has no effect on access, and both
     * fields stay null until their setters run.
     */
    private String org_id;
    private String created_at;

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public void setPic_urls(Object pic_urls) {
        this.pic_urls = pic_urls;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_role_id(String sender_role_id) {
        this.sender_role_id = sender_role_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setReceiver_role_id(String receiver_role_id) {
        this.receiver_role_id = receiver_role_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getRef_id() {
        return ref_id;
    }

    public Object getPic_urls() {
        return pic_urls;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_role_id() {
        return sender_role_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getReceiver_role_id() {
        return receiver_role_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setRef_data(RefDataEntity ref_data) {
        this.ref_data = ref_data;
    }

    public RefDataEntity getRef_data() {
        return ref_data;
    }

    /**
     * Flat holder for whatever the message refers to: task fields, media lists and team-invite
     * fields in one class, so for any given message many of them stay null. Serializing it
     * requires FileBean to be Serializable because of the three lists.
     */
    public static class RefDataEntity implements Serializable {

        private String task_id;
        private String sender_id;
        private String sender_role_id;
        private String org_id;
        private String content;

        /**
         * The lists are stored and returned by reference, so changes made through a returned list
         * show up in this bean.
         */
        private List<FileBean> pic;
        private List<FileBean> video;
        private List<FileBean> audio;
        /**
         * This type field is independent of the outer message's type; either can be set without
         * the other.
         */
        private String type;

        private String task_request_msg_id;

        /**
         * Several separate id fields for related records; each is set on its own and any of them
         * may be null.
         */
        private String task_request_id;
        private String task_msg_id;

        private String review_id;

        private String task_action_record_id;


        public String getTask_action_record_id() {
            return task_action_record_id;
        }

        public void setTask_action_record_id(String task_action_record_id) {
            this.task_action_record_id = task_action_record_id;
        }

        public List<FileBean> getPic() {
            return pic;
        }

        public void setPic(List<FileBean> pic) {
            this.pic = pic;
        }

        public List<FileBean> getVideo() {
            return video;
        }

        public void setVideo(List<FileBean> video) {
            this.video = video;
        }

        public List<FileBean> getAudio() {
            return audio;
        }

        public void setAudio(List<FileBean> audio) {
            this.audio = audio;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getReview_id() {
            return review_id;
        }

        public void setReview_id(String review_id) {
            this.review_id = review_id;
        }

        public String getTask_request_msg_id() {
            return task_request_msg_id;
        }

        public void setTask_request_msg_id(String task_request_msg_id) {
            this.task_request_msg_id = task_request_msg_id;
        }



        public String getTask_request_id() {
            return task_request_id;
        }

        public void setTask_request_id(String task_request_id) {
            this.task_request_id = task_request_id;
        }

        public String getTask_msg_id() {
            return task_msg_id;
        }

        public void setTask_msg_id(String task_msg_id) {
            this.task_msg_id = task_msg_id;
        }

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getSender_id() {
            return sender_id;
        }

        public void setSender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public String getSender_role_id() {
            return sender_role_id;
        }

        public void setSender_role_id(String sender_role_id) {
            this.sender_role_id = sender_role_id;
        }

        public String getOrg_id() {
            return org_id;
        }

        public void setOrg_id(String org_id) {
            this.org_id = org_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The team-invite group starts here; its remaining fields are declared at the end of the
         * class, after their accessors.
         */
        private String team_invite_id;

        public void setTeam_invite_id(String team_invite_id) {
            this.team_invite_id = team_invite_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setCreator_id(String creator_id) {
            this.creator_id = creator_id;
        }

        public void setCreator_role_id(String creator_role_id) {
            this.creator_role_id = creator_role_id;
        }

        public void setReceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public void setReceiver_role_id(String receiver_role_id) {
            this.receiver_role_id = receiver_role_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getTeam_invite_id() {
            return team_invite_id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getStatus() {
            return status;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public String getCreator_role_id() {
            return creator_role_id;
        }

        public String getReceiver_id() {
            return receiver_id;
        }

        public String getReceiver_role_id() {
            return receiver_role_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        /**
         * Plain String fields; created_at and updated_at are kept as text and never parsed here.
         */
        private String team_id;
        private String status;
        private String creator_id;
        private String creator_role_id;
        private String receiver_id;
        private String receiver_role_id;
        private String created_at;

        private String updated_at;


    }
}
