// Replacement of RongCloud's MessageContent: a message body, carried as JSON (encode()/decode) and parcelable.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.nio.charset.Charset;

public abstract class MessageContent implements Parcelable {
    protected static final Gson GSON = new Gson();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The sender's info, attached when RongIM.setMessageAttachedUserInfo(true). */
    private UserInfo user;

    public UserInfo getUserInfo() {
        return user;
    }

    public void setUserInfo(UserInfo user) {
        this.user = user;
    }

    /** The body as sent: JSON bytes of the fields. */
    public byte[] encode() {
        return GSON.toJson(this).getBytes(UTF8);
    }

    /** Rebuilds a body of the given type from encode()'s bytes. */
    public static <T extends MessageContent> T decode(Class<T> type, byte[] data) {
        return GSON.fromJson(new String(data, UTF8), type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(GSON.toJson(this));
    }

    /** Found by Parcel through every subclass; the class name written first picks the type. */
    public static final Parcelable.ClassLoaderCreator<MessageContent> CREATOR = new Parcelable.ClassLoaderCreator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel source, ClassLoader loader) {
            String name = source.readString();
            String json = source.readString();
            try {
                Class<?> type = Class.forName(name, true, loader != null ? loader : MessageContent.class.getClassLoader());
                return (MessageContent) GSON.fromJson(json, type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public MessageContent createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };
}
