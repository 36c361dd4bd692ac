// Replacement of RongCloud's InformationNotificationMessage (objectName RC:InfoNtf): a grey info line in a chat.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;

    public String getMessage() {
        return message;
    }
}
