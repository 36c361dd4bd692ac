/*
 * As a DBFlow model it holds a message's ids, sender name and portrait, text, conversation type
 * and target, owning user and send time. Several fields have setters but no getters, so they are
 * read back only through the table or toString. toString builds a labelled dump and logs it.
 */
package com.xz.rrx.activity.message.bean;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.xz.rrx.utils.LogUtils;

/**
 * 功能：聊天Item信息. One chat message kept for the local history search, stored in the MessageBean
 * table keyed by messageId_Table; the fields are package-private for MessageBean_Adapter.
 */
public class MessageBean extends BaseModel {
    /*** 表主键 ***/
    String messageId_Table;
    /*** 消息ID ***/
    String messageId;
    /*** 发送者名称 ***/
    String messageName;
    /*** 消息内容 ***/
    String messageContent;
    /*** 发送者头像 ***/
    String portrait;
    /*** 会话类型 ***/
    String typeName;
    /*** 会话目标ID ***/
    String targetId;
    /*** 发送者ID ***/
    String sendUserId;
    /*** 当前系统用户 ***/
    String curUser;
    /**
     * reserved1 to reserved4 have no getter or setter here and are not part of toString.
     */
    String reserved1;
    String reserved2;
    String reserved3;
    String reserved4;
    /*** 发送时间 ***/
    long sendTime;

    /**
     * Like MessageImageBean, each call also writes the text to the debug log.
     */
    @Override
    public String toString() {
        // Each label is padded to one width so the values line up in the log. portrait,
        // messageId_Table and the reserved fields are left out, and sendTime prints as the raw
        // long.
        String b = "messageId        " + messageId
                + "\n" + "messageName      " + messageName
                + "\n" + "messageContent   " + messageContent
                + "\n" + "typeName         " + typeName
                + "\n" + "targetId         " + targetId
                + "\n" + "sendUserId       " + sendUserId
                + "\n" + "curUser          " + curUser
                + "\n" + "sendTime         " + sendTime
                + "\n";
        // The log call sits inside toString, so string concatenation or any logger that calls
        // toString also writes this entry.
        LogUtils.d(b);
        return b;
    }

    public void setMessageId_Table(String messageId_Table) {
        this.messageId_Table = messageId_Table;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setCurUser(String curUser) {
        this.curUser = curUser;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
