// Replacement of RongCloud's RongIM (IM kit entry): init, connect, info providers and caches, kit listeners, input providers, opening chats.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static RongIM sInstance;

    static RongIMClient.OnReceiveMessageListener sReceiveListener;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private static RongIMClient.OnReceivePushMessageListener sPushListener;
    private static InputProvider.MainInputProvider sPrimaryInputProvider;

    private final RongIMClientWrapper client = new RongIMClientWrapper();
    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<>();
    static OnSendMessageListener sendListener;
    static boolean attachUserInfo;
    private boolean newComingMessageIcon;
    private boolean unreadMessageIcon;
    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;

    /** Starts the kit and its client; call once from Application.onCreate. */
    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
        sInstance = new RongIM();
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return sInstance.onReceived(message, left);
            }
        });
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /** Lets a custom message type (with @MessageTag) be received. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** A provider (with @ProviderTag) that draws its message type in the conversation and summarises it in the list. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.userInfoProvider = provider;
        RongContext.cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongContext.groupInfoProvider = provider;
        RongContext.cacheGroupInfo = isCacheGroupInfo;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongContext.groupUserInfoProvider = provider;
        RongContext.cacheGroupUserInfo = isCacheGroupUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sConversationListBehaviorListener;
    }

    /** Kept for pushes; this replacement has no push service, so it is not called. */
    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        sPushListener = listener;
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        sPrimaryInputProvider = provider;
    }

    public InputProvider.MainInputProvider getPrimaryInputProvider() {
        if (sPrimaryInputProvider == null) {
            sPrimaryInputProvider = new TextInputProvider(RongContext.getInstance());
        }
        return sPrimaryInputProvider;
    }

    /** The plugins (image, camera...) shown under the input of conversations of this type. */
    public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public InputProvider.ExtendProvider[] getInputExtensionProviders(Conversation.ConversationType type) {
        InputProvider.ExtendProvider[] p = extendProviders.get(type);
        return p == null ? new InputProvider.ExtendProvider[0] : p;
    }

    /** The client as the kit wraps it (its sends go through the kit's send listener). */
    public RongIMClientWrapper getRongIMClient() {
        return client;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    /** When on, each sent message carries the sender's UserInfo, which the receiver caches. */
    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    /** When on, a chat scrolled up shows a "new message" bar as messages arrive. */
    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    public boolean isNewComingMessageIconEnabled() {
        return newComingMessageIcon;
    }

    /** When on, a chat opened with unread messages shows how many, and jumps to the first of them on a tap. */
    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public boolean isUnreadMessageIconEnabled() {
        return unreadMessageIcon;
    }

    /** Tells the listener the unread total of these types now and whenever it changes. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types;
        notifyUnreadCountChanged();
    }

    void notifyUnreadCountChanged() {
        if (unreadListener != null) {
            unreadListener.onMessageIncreased(RongIMClient.getInstance().getTotalUnreadCount(unreadTypes));
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            RongContext.getInstance().userInfoCache.put(userInfo.getUserId(), userInfo);
            RongContext.getInstance().getEventBus().post(userInfo);
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null) {
            RongContext.getInstance().groupCache.put(group.getId(), group);
            RongContext.getInstance().getEventBus().post(group);
        }
    }

    public void refreshDiscussionCache(Discussion discussion) {
        if (discussion != null) {
            RongContext.getInstance().discussionCache.put(discussion.getId(), discussion);
            RongContext.getInstance().getEventBus().post(discussion);
        }
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        if (info != null) {
            RongContext.getInstance().groupUserInfoCache.put(info.getGroupId() + "/" + info.getUserId(), info);
        }
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=&title= (the app's ConversationActivity). */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) {
            b.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Stops receiving; the conversations stay for the next connect. */
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /** Disconnects and forgets the user's conversations. */
    public void logout() {
        RongIMClient.getInstance().logout();
        notifyUnreadCountChanged();
    }

    private boolean onReceived(Message message, int left) {
        UserInfo sender = message.getContent().getUserInfo();
        if (sender != null && !RongContext.getInstance().userInfoCache.containsKey(sender.getUserId())) {
            RongContext.getInstance().userInfoCache.put(sender.getUserId(), sender);
        }
        boolean handled = sReceiveListener != null && sReceiveListener.onReceived(message, left);
        RongContext.getInstance().getEventBus().post(message);
        notifyUnreadCountChanged();
        return handled;
    }

    public enum SentMessageErrorCode {
        NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST;

        static SentMessageErrorCode of(RongIMClient.ErrorCode code) {
            if (code == RongIMClient.ErrorCode.NOT_IN_GROUP) {
                return NOT_IN_GROUP;
            } else if (code == RongIMClient.ErrorCode.NOT_IN_DISCUSSION) {
                return NOT_IN_DISCUSSION;
            } else if (code == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
                return REJECTED_BY_BLACKLIST;
            }
            return null;
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Taps in a conversation; returning true means the app handled it. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String url);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Taps in the conversation list; returning true means the app handled it. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface OnSendMessageListener {
        /** Before sending: return the message to send, or null to drop it. */
        Message onSend(Message message);

        /** After the server answered; the code is null on success. */
        boolean onSent(Message message, SentMessageErrorCode code);
    }

    /** The app's location picker (not used by this kit: it has no location message input). */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface OnSelectMemberListener {
        void startSelectMember(Context context, Conversation.ConversationType type, String targetId);
    }
}
