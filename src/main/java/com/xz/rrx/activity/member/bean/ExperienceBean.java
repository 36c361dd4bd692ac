/*
 * Both kinds of entry share one shape: education fields (school, major, degree) and work fields
 * (organisation, job, industry), with one pair of begin and end dates for both. Each id field
 * belongs to one kind only, so a filled id tells the kind. The dates are kept as text and never
 * parsed here. Serializable lets a whole entry, projects included, go into an intent.
 */
package com.xz.rrx.activity.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One education or work experience entry of a profile; projects belong to a work entry.
 */
public class ExperienceBean implements Serializable {
    private String account_experience_id;
    private String account_education_id;
    private String school_name;
    private String major;
    private String degree;
    private String date_begin;
    private String date_end;
    private String org_name;
    private String job;
    private String industry_id;
    private String industry_name;
    private List<ProjectExpBean> projects;

    public String getAccount_experience_id() {
        return account_experience_id;
    }

    public String getAccount_education_id() {
        return account_education_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getMajor() {
        return major;
    }

    public String getDegree() {
        return degree;
    }

    public String getDate_begin() {
        return date_begin;
    }

    public String getDate_end() {
        return date_end;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getJob() {
        return job;
    }

    public String getIndustry_id() {
        return industry_id;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public List<ProjectExpBean> getProjects() {
        return projects;
    }

    /**
     * Replaces the list reference itself, so a list obtained earlier through getProjects is not
     * changed by this call.
     */
    public void setProjects(List<ProjectExpBean> projects) {
        this.projects = projects;
    }
}
