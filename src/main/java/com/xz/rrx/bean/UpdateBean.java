/*
 * Response type that adds an UpdateVersionBean payload to the fields inherited from BaseDateBean.
 */
package com.xz.rrx.bean;

public class UpdateBean extends BaseDateBean {

    private UpdateVersionBean data;

    public void setData(UpdateVersionBean data) {
        this.data = data;
    }

    public UpdateVersionBean getData() {
        return data;
    }
}
