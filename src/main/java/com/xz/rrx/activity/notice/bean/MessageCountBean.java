/*
 * Mutable Serializable response envelope with ver, code and message at the top level, a nested
 * DataEntity of counts, and an untyped errors list. Nothing is computed; each getter returns the
 * value its setter last stored, by reference for data and errors. DataEntity keeps every count as
 * a String, so callers must parse them and handle null when a count was never set.
 */
package com.xz.rrx.activity.notice.bean;

import java.io.Serializable;
import java.util.List;

public class MessageCountBean implements Serializable {

    private String ver;
    /**
     * code is a plain int, so an envelope built without setCode reads as 0.
     */
    private int code;
    private String message;

    private DataEntity data;
    /**
     * Wildcard type: elements can only be read back as Object, and setErrors accepts a list of any
     * element type.
     */
    private List<?> errors;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setErrors(List<?> errors) {
        this.errors = errors;
    }

    public String getVer() {
        return ver;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public List<?> getErrors() {
        return errors;
    }

    /**
     * Seven count fields, all Strings rather than numbers; two of them (confirm and reject) are
     * declared further down, which Java allows since field order does not affect access. A count
     * that was never set reads as null, not "0".
     */
    public static class DataEntity implements Serializable {
        private String task_request_num;
        private String task_request_cancel_num;
        private String task_pending_confirm_num;
        private String task_close_num;
        private String team_invite_num;

        public void setTask_request_num(String task_request_num) {
            this.task_request_num = task_request_num;
        }

        public void setTask_request_confirm_num(String task_request_confirm_num) {
            this.task_request_confirm_num = task_request_confirm_num;
        }

        public void setTask_request_reject_num(String task_request_reject_num) {
            this.task_request_reject_num = task_request_reject_num;
        }

        public void setTask_request_cancel_num(String task_request_cancel_num) {
            this.task_request_cancel_num = task_request_cancel_num;
        }

        public void setTask_pending_confirm_num(String task_pending_confirm_num) {
            this.task_pending_confirm_num = task_pending_confirm_num;
        }

        public void setTask_close_num(String task_close_num) {
            this.task_close_num = task_close_num;
        }

        public void setTeam_invite_num(String team_invite_num) {
            this.team_invite_num = team_invite_num;
        }

        private String task_request_confirm_num;
        private String task_request_reject_num;

        public String getTask_request_num() {
            return task_request_num;
        }

        public String getTask_request_confirm_num() {
            return task_request_confirm_num;
        }

        public String getTask_request_reject_num() {
            return task_request_reject_num;
        }

        public String getTask_request_cancel_num() {
            return task_request_cancel_num;
        }

        public String getTask_pending_confirm_num() {
            return task_pending_confirm_num;
        }

        public String getTask_close_num() {
            return task_close_num;
        }

        public String getTeam_invite_num() {
            return team_invite_num;
        }
    }
}
