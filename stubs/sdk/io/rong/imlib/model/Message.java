// Replacement of RongCloud's Message: a message body with its conversation, sender, time and send status.
package io.rong.imlib.model;

public class Message {
    public enum SentStatus {
        SENDING, SENT, FAILED
    }

    private int messageId;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String senderUserId;
    private String objectName;
    private MessageContent content;
    private long sentTime;
    private SentStatus sentStatus;
    private String extra;

    public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   String objectName, MessageContent content, long sentTime, SentStatus sentStatus) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
        this.sentTime = sentTime;
        this.sentStatus = sentStatus;
    }

    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    /** Local extra text of the message (none is set by this client). */
    public String getExtra() {
        return extra;
    }
}
