/*
 * Holds one project's id, title, description and date strings. It is Serializable, and its setters
 * and update let an edited copy's values be folded back into an existing instance.
 */
package com.xz.rrx.activity.member.bean;

import java.io.Serializable;

public class ProjectExpBean implements Serializable {
    private String project_experience_id;
    private String title;
    private String description;
    private String date_begin;
    private String date_end;

    /**
     * Copies the fields the edit screen fills in (title, description, dates) from the edited copy.
     */
    public void update(ProjectExpBean bean) {
        // project_experience_id is not copied, so this instance keeps its own id while taking the
        // four edited values.
        title = bean.getTitle();
        description = bean.getDescription();
        date_begin = bean.getDate_begin();
        date_end = bean.getDate_end();
    }

    public String getProject_experience_id() {
        return project_experience_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate_begin() {
        return date_begin;
    }

    public void setDate_begin(String date_begin) {
        this.date_begin = date_begin;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }
}
