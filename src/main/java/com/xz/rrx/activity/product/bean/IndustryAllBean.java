/*
 * An industry tree node with id, name, level and child industries of the same type, plus two flags
 * set through setters; Serializable, with children and flags serialized along.
 */
package com.xz.rrx.activity.product.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An industry node. check and show are screen state only (ticked, children expanded).
 */
public class IndustryAllBean implements Serializable {
    private String industry_id;
    private String name;
    private String level;
    /**
     * Children of the same type, so industries nest to any depth; null on a node the reply gave no
     * children.
     */
    private List<IndustryAllBean> sub_industries;
    private boolean check;
    private boolean show;

    public String getIndustry_id() {
        return industry_id;
    }

    public String getName() {
        return name;
    }

    public String getLevel() {
        return level;
    }

    public List<IndustryAllBean> getSub_industries() {
        return sub_industries;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
