/*
 * Holds the region reply: data carries the top-level CityBean nodes in an ArrayList, each possibly
 * nesting sub_regions.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.bean.BaseDateBean;
import java.util.ArrayList;

public class CityRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private ArrayList<CityBean> regions;

        public ArrayList<CityBean> getRegions() {
            return regions;
        }
    }
}
