// Replacement of RongCloud's ImageMessage (objectName RC:ImgMsg): local file, uploaded (remote) and thumbnail URIs.
package io.rong.message;

import android.net.Uri;

import com.google.gson.JsonObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private String thumUri;
    private String localUri;
    private String imageUri;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage m = new ImageMessage();
        m.thumUri = thumUri == null ? null : thumUri.toString();
        m.localUri = localUri == null ? null : localUri.toString();
        return m;
    }

    /** Sent without the local URIs, which mean nothing on the receiver's device: the uploaded image is its thumbnail too. */
    @Override
    public byte[] encode() {
        JsonObject o = GSON.toJsonTree(this).getAsJsonObject();
        o.remove("localUri");
        o.addProperty("thumUri", imageUri);
        return o.toString().getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }

    public Uri getThumUri() {
        return thumUri == null ? null : Uri.parse(thumUri);
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri == null ? null : thumUri.toString();
    }

    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public Uri getRemoteUri() {
        return imageUri == null ? null : Uri.parse(imageUri);
    }

    public void setRemoteUri(Uri remoteUri) {
        this.imageUri = remoteUri == null ? null : remoteUri.toString();
    }
}
