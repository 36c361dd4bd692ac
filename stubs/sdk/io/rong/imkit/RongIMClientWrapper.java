// Replacement of RongCloud's RongIMClientWrapper: the client as the kit hands it out; sends go through the kit's send listener and every change is posted on the kit's bus.
package io.rong.imkit;

import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class RongIMClientWrapper {
    RongIMClientWrapper() {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIM.sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void recordNotificationEvent(String pushId) {
        RongIMClient.recordNotificationEvent(pushId);
    }

    /** Removes the app's notifications from the status bar. */
    public static void clearNotifications() {
        ((NotificationManager) RongContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static RongIMClient client() {
        return RongIMClient.getInstance();
    }

    /**
     * pushContent and pushData are ignored in this stub, unlike the RongCloud SDK, which uses them
     * as the push notification text and payload for receivers who are offline.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        Message message = client().obtainMessage(type, targetId, content);
        if (RongIM.sendListener != null) {
            message = RongIM.sendListener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        if (RongIM.attachUserInfo && message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(RongContext.getInstance().getUserInfoFromCache(client().getCurrentUserId()));
        }
        client().sendMessage(message, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message m) {
                RongContext.getInstance().getEventBus().post(m);
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
                RongIM.SentMessageErrorCode code = RongIM.SentMessageErrorCode.of(errorCode);
                if (code != null && RongIM.sendListener != null) {
                    RongIM.sendListener.onSent(m, code);
                }
                RongContext.getInstance().getEventBus().post(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m);
                }
                if (RongIM.sendListener != null) {
                    RongIM.sendListener.onSent(m, null);
                }
                RongContext.getInstance().getEventBus().post(m);
            }

            @Override
            public void onProgress(Message m, int progress) {
                if (callback != null) {
                    callback.onProgress(m, progress);
                }
            }
        });
        return message;
    }

    /** Uploads the image at its local URI to the IM server, then sends it. */
    public Message sendImageMessage(Conversation.ConversationType type, String targetId, ImageMessage content,
                                    String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        // Here the image goes straight to sendMessage with no upload step of its own, unlike the
        // RongCloud SDK, which uploads the image before sending it.
        return sendMessage(type, targetId, content, pushContent, pushData, callback);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed = client().removeConversation(type, targetId);
        RongContext.getInstance().getEventBus().post(new Conversation(type, targetId));
        RongIM.getInstance().notifyUnreadCountChanged();
        return removed;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        client().clearMessagesUnreadStatus(type, targetId);
        RongContext.getInstance().getEventBus().post(new Conversation(type, targetId));
        RongIM.getInstance().notifyUnreadCountChanged();
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        client().setConversationToTop(type, targetId, top);
        RongContext.getInstance().getEventBus().post(new Conversation(type, targetId));
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        client().getConversation(type, targetId, callback);
    }

    /** The IM server takes group membership from the app server; syncing keeps the groups' names and portraits in the kit's cache. */
    public void syncGroup(List<Group> groups, RongIMClient.OperationCallback callback) {
        // This stub never contacts the server: it only refreshes the kit's group cache and reports
        // success. The RongCloud SDK's syncGroup sends the groups to the IM server and reports the
        // server's answer.
        for (Group g : groups) {
            RongIM.getInstance().refreshGroupInfoCache(g);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        client().getDiscussion(discussionId, callback);
    }

    public void createDiscussion(String name, List<String> userIds, RongIMClient.CreateDiscussionCallback callback) {
        client().createDiscussion(name, userIds, callback);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return client().getCurrentConnectionStatus();
    }
}
