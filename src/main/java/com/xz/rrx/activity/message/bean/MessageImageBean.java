/*
 * Model object extending DBFlow's BaseModel that holds one image entry tied to a message. It
 * stores the current user, the message and target ids, a creation time, and network, local and
 * thumbnail URL strings, each behind a plain getter and setter.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.xz.rrx.utils.LogUtils;

public class MessageImageBean extends BaseModel
{
    /**
     * Builds seven label and value lines, each ending in a newline, logs the text through
     * LogUtils.d and then returns it. Every implicit toString call, such as string concatenation,
     * therefore also writes a debug log. The cur_user value is printed under the label url_user.
     */
    @Override
    public String toString()
    {
        String b = "message_id      " + getMessage_id()
                + "\n" + "target_id        " + getTarget_id()
                + "\n" + "create_time      " + getCreate_time()
                + "\n" + "url_net          " + getUrl_net()
                + "\n" + "url_local        " + getUrl_local()
                + "\n" + "url_user         " + getCur_user()
                + "\n" + "url_thume        " + getUrl_thume()
                + "\n";
        LogUtils.d(b);
        return b;
    }

    /*** 当前系统用户 ***/
    String cur_user;

    /*** 消息ID ***/
    String message_id;
    /*** 用户ID ***/
    String target_id;
    /*** 创建时间 ***/
    long create_time;

    /*** URL_网络 ***/
    String url_net;
    /*** URL_本地 ***/
    String url_local;
    /*** URL_缩略图 ***/
    String url_thume;

    public String getCur_user()
    {
        return cur_user;
    }

    public void setCur_user(String cur_user)
    {
        this.cur_user = cur_user;
    }

    public String getMessage_id()
    {
        return message_id;
    }

    public void setMessage_id(String message_id)
    {
        this.message_id = message_id;
    }

    public String getTarget_id()
    {
        return target_id;
    }

    public void setTarget_id(String target_id)
    {
        this.target_id = target_id;
    }

    /**
     * create_time is a primitive long, so a time that was never set reads as 0.
     */
    public long getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(long create_time)
    {
        this.create_time = create_time;
    }

    public String getUrl_net()
    {
        return url_net;
    }

    public void setUrl_net(String url_net)
    {
        this.url_net = url_net;
    }

    public String getUrl_local()
    {
        return url_local;
    }

    public void setUrl_local(String url_local)
    {
        this.url_local = url_local;
    }

    public String getUrl_thume()
    {
        return url_thume;
    }

    public void setUrl_thume(String url_thume)
    {
        this.url_thume = url_thume;
    }
}
