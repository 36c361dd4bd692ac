// Replacement of RongCloud's CommandNotificationMessage (objectName RC:CmdNtf): a command (name + data string) for the app, not shown.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CmdNtf", flag = MessageTag.NONE)
public class CommandNotificationMessage extends MessageContent {
    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
