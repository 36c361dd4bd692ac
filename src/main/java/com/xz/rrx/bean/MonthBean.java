package com.xz.rrx.bean;

import java.util.List;

/**
 * Days of a month that have entries, as date strings.
 */
public class MonthBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<String> days;

        public List<String> getDays() {
            return days;
        }
    }
}
