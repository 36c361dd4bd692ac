/*
 * Holds a visibility-settings reply: data carries two PrivacyBean entries, one under phone and one
 * under info, each null if absent.
 */
package com.xz.rrx.activity.setting.bean;

import com.xz.rrx.bean.BaseDateBean;

public class VisibleDetailRequestBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private PrivacyBean phone;
        private PrivacyBean info;

        public PrivacyBean getPhone() {
            return phone;
        }

        public PrivacyBean getInfo() {
            return info;
        }
    }
}
