/*
 * A task type with id and name, plus a checked flag flipped through setChecked; the class is
 * Serializable and the flag is serialized with the rest.
 */
package com.xz.rrx.activity.task.bean;

import java.io.Serializable;

/**
 * A task type; checked is screen state only.
 */
public class TaskTypeBean implements Serializable {
    private String task_type_id;
    private String name;
    private boolean checked;

    public String getTask_type_id() {
        return task_type_id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
