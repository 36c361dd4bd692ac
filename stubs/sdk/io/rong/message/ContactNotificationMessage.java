// Replacement of RongCloud's ContactNotificationMessage (objectName RC:ContactNtf): a contact (friend) request notice.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends MessageContent {
    private String message;
    private String extra;

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }
}
