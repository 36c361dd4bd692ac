// Replacement of RongCloud's RongContext: the kit's context with its event bus, user/group info providers and caches, message providers and member-select listener.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongContext extends ContextWrapper {
    private static RongContext sInstance;

    // the providers outlive a second RongIM.init (a new Application in the same process, as under tests)
    static RongIM.UserInfoProvider userInfoProvider;
    static boolean cacheUserInfo;
    static RongIM.GroupInfoProvider groupInfoProvider;
    static boolean cacheGroupInfo;
    static RongIM.GroupUserInfoProvider groupUserInfoProvider;
    static boolean cacheGroupUserInfo;
    private final EventBus eventBus = new EventBus();
    final Map<String, UserInfo> userInfoCache = new HashMap<>();
    final Map<String, Group> groupCache = new HashMap<>();
    final Map<String, Discussion> discussionCache = new HashMap<>();
    final Map<String, GroupUserInfo> groupUserInfoCache = new HashMap<>();
    private final Set<String> discussionsAsked = new HashSet<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();
    private RongIM.OnSelectMemberListener memberSelectListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sInstance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    /** The kit's bus: it posts Message, Conversation, UserInfo, Group and Discussion when they change (on the main thread). */
    public EventBus getEventBus() {
        return eventBus;
    }

    /** The cached user, else the one the UserInfoProvider gives (cached when caching is on). */
    public UserInfo getUserInfoFromCache(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfoFromCache(String groupId) {
        Group group = groupCache.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroupInfo) {
                groupCache.put(groupId, group);
            }
        }
        return group;
    }

    public GroupUserInfo getGroupUserInfoFromCache(String groupId, String userId) {
        GroupUserInfo info = groupUserInfoCache.get(groupId + "/" + userId);
        if (info == null && groupUserInfoProvider != null) {
            info = groupUserInfoProvider.getGroupUserInfo(groupId, userId);
            if (info != null && cacheGroupUserInfo) {
                groupUserInfoCache.put(groupId + "/" + userId, info);
            }
        }
        return info;
    }

    /** The cached discussion; when missing it is fetched once from the server and posted when it arrives. */
    public Discussion getDiscussionFromCache(String discussionId) {
        Discussion d = discussionCache.get(discussionId);
        if (d == null && discussionsAsked.add(discussionId) && RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    RongIM.getInstance().refreshDiscussionCache(discussion);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
        return d;
    }

    public void setOnMemberSelectListener(RongIM.OnSelectMemberListener listener) {
        memberSelectListener = listener;
    }

    public RongIM.OnSelectMemberListener getMemberSelectListener() {
        return memberSelectListener;
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(io.rong.imkit.model.ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for a message type, or null (then the kit draws the message itself). */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    /** One line telling what a message is, for the conversation list. */
    @SuppressWarnings("unchecked")
    public String getContentSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider provider = content == null ? null : getMessageTemplate(content.getClass());
        if (provider != null) {
            CharSequence s = provider.getContentSummary(content);
            return s == null ? "" : s.toString();
        } else if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        } else if (content instanceof RichContentMessage) {
            return ((RichContentMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ContactNotificationMessage) {
            return ((ContactNotificationMessage) content).getMessage();
        } else if (content instanceof DiscussionNotificationMessage) {
            return "[讨论组已更新]";
        } else if (content instanceof RealTimeLocationStartMessage) {
            return "[位置共享]";
        }
        return "";
    }
}
