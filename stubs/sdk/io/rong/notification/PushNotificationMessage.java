// Replacement of RongCloud's PushNotificationMessage: what a push about a new message says.
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private final Conversation.ConversationType conversationType;
    private final String objectName;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String objectName) {
        this.conversationType = conversationType;
        this.objectName = objectName;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getObjectName() {
        return objectName;
    }
}
