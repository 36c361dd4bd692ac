// Replacement of RongCloud's DiscussionNotificationMessage (objectName RC:DizNtf): a discussion changed; operator is who changed it.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends MessageContent {
    private String operator;

    public String getOperator() {
        return operator;
    }
}
