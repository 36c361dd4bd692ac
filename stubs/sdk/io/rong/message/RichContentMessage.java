// Replacement of RongCloud's RichContentMessage (objectName RC:ImgTextMsg): a text-and-picture card.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }
}
