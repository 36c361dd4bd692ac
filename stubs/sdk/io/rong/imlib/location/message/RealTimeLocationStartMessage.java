// Replacement of RongCloud's RealTimeLocationStartMessage (objectName RC:RLStart): invites the chat to share locations.
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RLStart", flag = MessageTag.ISPERSISTED)
public class RealTimeLocationStartMessage extends MessageContent {
}
