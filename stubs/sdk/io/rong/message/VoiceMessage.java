// Replacement of RongCloud's VoiceMessage (objectName RC:VcMsg): the URI of a voice clip.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private String uri;

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
