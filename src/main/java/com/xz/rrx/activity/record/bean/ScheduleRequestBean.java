/*
 * Response envelope for a schedule. Besides the version, code, message and errors, its data holds
 * two paged lists, one of task plans and one of task action records. Each list comes with its own
 * PageBean, so plans and records can be paged separately. Unlike the other two envelopes in this
 * package, neither it nor its nested types implement Serializable.
 */
package com.xz.rrx.activity.record.bean;

import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.activity.product.bean.PageBean;

import java.util.List;

public class ScheduleRequestBean {

    private String ver;
    private int code;
    private String message;
    private DataEntity data;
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
     * Static nested, so it can be created without an outer ScheduleRequestBean instance; either
     * part may be null, since nothing here sets a default.
     */
    public static class DataEntity {

        private TaskPlanEntity task_plan;
        private TaskActionRecordEntity task_action_record;

        public void setTask_plan(TaskPlanEntity task_plan) {
            this.task_plan = task_plan;
        }

        public void setTask_action_record(TaskActionRecordEntity task_action_record) {
            this.task_action_record = task_action_record;
        }

        public TaskPlanEntity getTask_plan() {
            return task_plan;
        }

        public TaskActionRecordEntity getTask_action_record() {
            return task_action_record;
        }

        public static class TaskPlanEntity {

            /**
             * Paging data for the plan list, separate from the paging of the record list.
             */
            private PageBean pg;
            private List<PlanBean> list;


            public void setPg(PageBean pg) {
                this.pg = pg;
            }

            public void setList(List<PlanBean> list) {
                this.list = list;
            }

            public PageBean getPg() {
                return pg;
            }

            public List<PlanBean> getList() {
                return list;
            }
        }

        public static class TaskActionRecordEntity {

            private PageBean pg;
            /**
             * Paging data for this record list, separate from the paging of the plan list.
             */
            private List<RecordBean> list;

            public void setPg(PageBean pg) {
                this.pg = pg;
            }

            /**
             * Holds RecordBean items, the same type that RecordAdapter, RecordDetailAdapter and
             * RecordTextAdapter display.
             */
            public void setList(List<RecordBean> list) {
                this.list = list;
            }

            public PageBean getPg() {
                return pg;
            }

            public List<RecordBean> getList() {
                return list;
            }
        }


    }
}
