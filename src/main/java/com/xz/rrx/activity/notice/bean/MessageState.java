/*
 * Holds a reply whose data carries two integer counters, new_count and count.
 */
package com.xz.rrx.activity.notice.bean;

import com.xz.rrx.bean.BaseDateBean;

public class MessageState extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Both are ints, so a counter missing from the reply reads as 0, never null.
         */
        private int new_count;
        private int count;

        public int getNew_count() {
            return new_count;
        }

        public int getCount() {
            return count;
        }
    }
}
