/*
 * Event-style holder that carries the list of checked IndustryAllBean entries. The list is given
 * at construction and can be replaced later through the setter.
 */
package com.xz.rrx.bean;

import com.xz.rrx.activity.product.bean.IndustryAllBean;

import java.util.List;

public class EvenIndustryBean {
    List<IndustryAllBean> industryCheckeds;

    public EvenIndustryBean(List<IndustryAllBean> industryCheckeds) {
        this.industryCheckeds = industryCheckeds;
    }

    public List<IndustryAllBean> getIndustryCheckeds() {
        return industryCheckeds;
    }

    public void setIndustryCheckeds(List<IndustryAllBean> industryCheckeds) {
        this.industryCheckeds = industryCheckeds;
    }
}
