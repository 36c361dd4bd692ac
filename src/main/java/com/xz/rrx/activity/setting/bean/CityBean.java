/*
 * A region node with id, name and nested sub_regions of the same type, so regions nest to any
 * depth; Serializable together with its children.
 */
package com.xz.rrx.activity.setting.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable {
    private String region_id;
    private String name;
    private ArrayList<CityBean> sub_regions;

    public String getRegion_id() {
        return region_id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getSub_regions() {
        return sub_regions;
    }
}
