/*
 * Request payload that adds one GroupDetailBean, under the name data, to whatever BaseDateBean
 * already carries, and is marked Serializable as a whole.
 */
package com.xz.rrx.activity.message.bean;

import com.xz.rrx.bean.BaseDateBean;

import java.io.Serializable;

public class GroupDetailRequestBean extends BaseDateBean implements Serializable
{
    private GroupDetailBean data;

    public GroupDetailBean getData()
    {
        return data;
    }

    public void setData(GroupDetailBean data)
    {
        this.data = data;
    }
}
