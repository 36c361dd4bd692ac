// Replacement of RongCloud's RongIMClient: talks HTTP to the local IM server (connect with a token, send, poll every 400 ms) and keeps the conversations in memory.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.location.RealTimeLocationConstant.RealTimeLocationStatus;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static final long POLL_MS = 400;

    private static RongIMClient sInstance;
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;

    private final Context context;
    private final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, RealTimeLocationStatus> locations = new HashMap<>();
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-io");
        t.setDaemon(true);
        return t;
    });
    private volatile String token;
    private volatile Thread poller;
    private String userId;
    private String activeKey;
    private int nextMessageId = 1;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient(Context context) {
        this.context = context;
        for (Class<? extends MessageContent> c : new Class[]{TextMessage.class, ImageMessage.class, VoiceMessage.class,
                RichContentMessage.class, InformationNotificationMessage.class, ContactNotificationMessage.class,
                DiscussionNotificationMessage.class, CommandNotificationMessage.class, RealTimeLocationStartMessage.class}) {
            types.put(c.getAnnotation(MessageTag.class).value(), c);
        }
    }

    /** Starts the client (a second init replaces the first and stops its polling). */
    public static void init(Context context) {
        if (sInstance != null) {
            sInstance.disconnect();
        }
        sInstance = new RongIMClient(context.getApplicationContext());
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Lets messages whose objectName is the type's @MessageTag value be received. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        sInstance.types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /** Reports that a push was opened; there is no push service behind this replacement, so nothing is recorded. */
    public static void recordNotificationEvent(String pushId) {
    }

    /** Connects with a token the app server issued; on success polling starts and the user id is handed back. */
    public static void connect(final String token, final ConnectCallback callback) {
        final RongIMClient c = sInstance;
        main(() -> c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING));
        c.io.execute(() -> {
            try {
                final String uid = parse(http("im/connect", token, new byte[0], "application/json")).get("userId").getAsString();
                main(() -> c.onConnected(token, uid, callback));
            } catch (HttpError e) {
                main(() -> {
                    c.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    if (e.status == 401) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onError(ErrorCode.UNKNOWN);
                    }
                });
            } catch (IOException e) {
                main(() -> {
                    c.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    callback.onError(ErrorCode.NETWORK_ERROR);
                });
            }
        });
    }

    private void onConnected(String token, String uid, ConnectCallback callback) {
        if (userId != null && !userId.equals(uid)) {
            clear();
        }
        this.token = token;
        this.userId = uid;
        startPolling();
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(uid);
    }

    private void startPolling() {
        final String tok = token;
        Thread t = new Thread(() -> {
            final Thread self = Thread.currentThread();
            while (poller == self) {
                try {
                    final JsonArray list = parse(http("im/poll", tok, null, null)).getAsJsonArray("messages");
                    if (list.size() > 0) {
                        main(() -> {
                            if (poller == self) {
                                deliver(list);
                            }
                        });
                    }
                } catch (HttpError e) {
                    if (e.status == 401) {
                        main(() -> {
                            if (poller == self) {
                                disconnect();
                            }
                        });
                        return;
                    }
                } catch (IOException e) {
                    // the server is unreachable for now: try again next round
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private void deliver(JsonArray list) {
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            String objectName = o.get("objectName").getAsString();
            Class<? extends MessageContent> type = types.get(objectName);
            // A message whose objectName has no registered type is dropped silently, so the
            // listener never sees it, whereas the library passes such messages on as
            // UnknownMessage.
            if (type == null) {
                continue;
            }
            MessageContent content = MessageContent.decode(type, o.get("content").getAsString().getBytes(UTF8));
            Conversation.ConversationType ct = Conversation.ConversationType.valueOf(o.get("type").getAsString().toUpperCase(Locale.US));
            Message m = new Message(nextMessageId++, ct, o.get("targetId").getAsString(), o.get("senderUserId").getAsString(),
                    objectName, content, o.get("sentTime").getAsLong(), Message.SentStatus.SENT);
            if (content instanceof RealTimeLocationStartMessage) {
                locations.put(key(ct, m.getTargetId()), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_INCOMING);
            }
            store(m, !key(ct, m.getTargetId()).equals(activeKey));
            if (sReceiveListener != null) {
                sReceiveListener.onReceived(m, list.size() - 1 - i);
            }
        }
    }

    private void store(Message m, boolean countUnread) {
        int flag = m.getContent().getClass().getAnnotation(MessageTag.class).flag();
        if ((flag & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        String k = key(m.getConversationType(), m.getTargetId());
        Conversation c = conversations.get(k);
        if (c == null) {
            c = new Conversation(m.getConversationType(), m.getTargetId());
            conversations.put(k, c);
            messages.put(k, new ArrayList<Message>());
        }
        c.setLatestMessage(m);
        if (flag == MessageTag.ISCOUNTED && countUnread) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        messages.get(k).add(m);
    }

    /** A new outgoing message from the current user, not yet sent. */
    public Message obtainMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        return new Message(nextMessageId++, type, targetId, userId, content.getClass().getAnnotation(MessageTag.class).value(),
                content, System.currentTimeMillis(), Message.SentStatus.SENDING);
    }

    /**
     * pushContent and pushData are accepted and ignored in this stub, whereas the library uses
     * them for the push notification that an offline receiver gets.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, SendImageMessageCallback callback) {
        Message m = obtainMessage(type, targetId, content);
        sendMessage(m, callback);
        return m;
    }

    public Message sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content,
                                    String pushContent, String pushData, SendImageMessageCallback callback) {
        return sendMessage(type, targetId, content, pushContent, pushData, callback);
    }

    /** Keeps the message in its conversation, uploads an image first, then posts it to the server. */
    public void sendMessage(final Message m, final SendImageMessageCallback callback) {
        store(m, false);
        if (callback != null) {
            callback.onAttached(m);
        }
        final String tok = token;
        if (tok == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            failed(m, ErrorCode.NOT_CONNECTED, callback);
            return;
        }
        io.execute(() -> {
            try {
                if (m.getContent() instanceof ImageMessage) {
                    upload((ImageMessage) m.getContent(), tok);
                    main(() -> {
                        if (callback != null) {
                            // Progress is reported only once, as 100, after the whole upload has
                            // finished, whereas the library reports an image upload's progress in
                            // steps as it goes.
                            callback.onProgress(m, 100);
                        }
                    });
                }
                JsonObject body = new JsonObject();
                body.addProperty("type", m.getConversationType().getName());
                body.addProperty("targetId", m.getTargetId());
                body.addProperty("objectName", m.getObjectName());
                body.addProperty("content", new String(m.getContent().encode(), UTF8));
                final JsonObject reply = parse(http("im/send", tok, body.toString().getBytes(UTF8), "application/json"));
                main(() -> {
                    m.setSentTime(reply.get("sentTime").getAsLong());
                    m.setSentStatus(Message.SentStatus.SENT);
                    if (callback != null) {
                        callback.onSuccess(m);
                    }
                });
            } catch (HttpError e) {
                ErrorCode code = ErrorCode.UNKNOWN;
                try {
                    code = ErrorCode.valueOf(parse(e.body).get("error").getAsString());
                } catch (RuntimeException ignored) {
                    // not an error the server names
                }
                final ErrorCode c = code;
                main(() -> failed(m, c, callback));
            } catch (IOException e) {
                main(() -> failed(m, ErrorCode.NETWORK_ERROR, callback));
            }
        });
    }

    private void upload(ImageMessage image, String tok) throws IOException {
        Uri local = image.getLocalUri();
        if (image.getThumUri() == null) {
            image.setThumUri(local);
        }
        if (image.getRemoteUri() != null) {
            return;
        }
        if (local.getScheme() != null && local.getScheme().startsWith("http")) {
            image.setRemoteUri(local);
            return;
        }
        InputStream in = context.getContentResolver().openInputStream(local);
        if (in == null) {
            throw new IOException("cannot read " + local);
        }
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        image.setRemoteUri(Uri.parse(parse(http("im/upload", tok, bytes, "image/jpeg")).get("url").getAsString()));
    }

    private void failed(Message m, ErrorCode code, SendImageMessageCallback callback) {
        m.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) {
            callback.onError(m, code);
        }
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        messages.remove(key(type, targetId));
        return conversations.remove(key(type, targetId)) != null;
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        callback.onSuccess(conversations.get(key(type, targetId)));
    }

    public List<Conversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    /** The messages of a conversation kept since connecting, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // History lives only in this object's maps, so it is gone after logout, after a different
        // user connects or when the process ends, whereas the library reads it from its local
        // database.
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) {
            c.setUnreadMessageCount(0);
        }
    }

    public int getTotalUnreadCount(Conversation.ConversationType... types) {
        int n = 0;
        for (Conversation c : conversations.values()) {
            for (Conversation.ConversationType t : types) {
                if (t == c.getConversationType()) {
                    n += c.getUnreadMessageCount();
                }
            }
        }
        return n;
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) {
            c.setTop(top);
        }
    }

    /** The conversation on screen (null for none): its incoming messages are not counted as unread. */
    public void setActiveConversation(Conversation.ConversationType type, String targetId) {
        activeKey = type == null ? null : key(type, targetId);
    }

    public String getCurrentUserId() {
        return userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void createDiscussion(String name, List<String> userIds, final CreateDiscussionCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.add("userIds", GSON.toJsonTree(userIds));
        final String tok = token;
        io.execute(() -> {
            try {
                final String id = parse(http("im/discussion/create", tok, body.toString().getBytes(UTF8), "application/json")).get("id").getAsString();
                main(() -> callback.onSuccess(id));
            } catch (IOException e) {
                main(() -> callback.onError(e instanceof HttpError ? ErrorCode.UNKNOWN : ErrorCode.NETWORK_ERROR));
            }
        });
    }

    public void getDiscussion(final String discussionId, final ResultCallback<Discussion> callback) {
        final String tok = token;
        io.execute(() -> {
            try {
                final Discussion d = GSON.fromJson(http("im/discussion?id=" + URLEncoder.encode(discussionId, "UTF-8"), tok, null, null), Discussion.class);
                main(() -> callback.onSuccess(d));
            } catch (IOException e) {
                main(() -> callback.onError(e instanceof HttpError ? ErrorCode.NOT_IN_DISCUSSION : ErrorCode.NETWORK_ERROR));
            }
        });
    }

    public RealTimeLocationStatus getRealTimeLocationCurrentState(Conversation.ConversationType type, String targetId) {
        RealTimeLocationStatus s = locations.get(key(type, targetId));
        return s == null ? RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_IDLE : s;
    }

    /** Invites the conversation to share locations (sends a RealTimeLocationStartMessage). */
    public void startRealTimeLocation(Conversation.ConversationType type, String targetId) {
        locations.put(key(type, targetId), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_OUTGOING);
        sendMessage(type, targetId, new RealTimeLocationStartMessage(), null, null, null);
    }

    public void joinRealTimeLocation(Conversation.ConversationType type, String targetId) {
        locations.put(key(type, targetId), RealTimeLocationStatus.RC_REAL_TIME_LOCATION_STATUS_CONNECTED);
    }

    /** Stops polling; the conversations stay for the next connect of the same user. */
    public void disconnect() {
        poller = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Disconnects and forgets the user and the conversations. */
    public void logout() {
        disconnect();
        token = null;
        userId = null;
        clear();
    }

    private void clear() {
        conversations.clear();
        messages.clear();
        locations.clear();
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (status != s) {
            status = s;
            if (sStatusListener != null) {
                sStatusListener.onChanged(s);
            }
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static JsonObject parse(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static final class HttpError extends IOException {
        final int status;
        final String body;

        HttpError(int status, String body) {
            super("HTTP " + status + ": " + body);
            this.status = status;
            this.body = body;
        }
    }

    /** One request to the IM server at the rrx.host setting; a body makes it a POST. */
    private static String http(String path, String token, byte[] body, String contentType) throws IOException {
        String base = System.getProperty("rrx.host", "https://api.salesapp.example/");
        String url = base + (base.endsWith("/") ? "" : "/") + path + (path.contains("?") ? "&" : "?")
                + "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(15000);
        try {
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            String text = in == null ? "" : new String(readAll(in), UTF8);
            if (code >= 400) {
                throw new HttpError(code, text);
            }
            return text;
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Only these six codes exist in this stub, far fewer than in the library. A server error with
     * any other name becomes UNKNOWN in sendMessage, and code that names other library codes will
     * not compile against this stub.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "未知错误"),
        NETWORK_ERROR(1, "网络错误"),
        NOT_CONNECTED(2, "未连接到服务器"),
        NOT_IN_GROUP(3, "不在该群组中"),
        NOT_IN_DISCUSSION(4, "不在该讨论组中"),
        REJECTED_BY_BLACKLIST(405, "在对方的黑名单中");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface CreateDiscussionCallback {
        void onSuccess(String discussionId);

        void onError(ErrorCode errorCode);
    }

    public interface SendImageMessageCallback {
        void onAttached(Message message);

        void onError(Message message, ErrorCode errorCode);

        void onSuccess(Message message);

        void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages of the same batch follow this one */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only three states exist in this stub, whereas the library has more, such as being
             * kicked offline by another client. A token rejected during polling shows up here as a
             * plain DISCONNECTED.
             */
            CONNECTED("连接成功"), CONNECTING("连接中"), DISCONNECTED("已断开");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }
}
