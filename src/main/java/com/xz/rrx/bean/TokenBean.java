/*
 * Reply envelope whose data object carries only a token string, read through getData().getToken().
 */
package com.xz.rrx.bean;

public class TokenBean extends BaseDateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
