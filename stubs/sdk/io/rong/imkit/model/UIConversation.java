// Replacement of RongCloud's UIConversation: a conversation as a row of the conversation list (title and portrait from the info providers).
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {
    private final Conversation conversation;
    private String title;
    private Uri portrait;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation c) {
        UIConversation ui = new UIConversation(c);
        RongContext ctx = RongContext.getInstance();
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo u = ctx.getUserInfoFromCache(c.getTargetId());
            if (u != null) {
                ui.title = u.getName();
                ui.portrait = u.getPortraitUri();
            }
        } else if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = ctx.getGroupInfoFromCache(c.getTargetId());
            if (g != null) {
                ui.title = g.getName();
                ui.portrait = g.getPortraitUri();
            }
        } else if (c.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            Discussion d = ctx.getDiscussionFromCache(c.getTargetId());
            if (d != null) {
                ui.title = d.getName();
            }
        }
        if (ui.title == null) {
            ui.title = c.getTargetId();
        }
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return portrait;
    }

    /** The latest message's body, or null. */
    public MessageContent getMessageContent() {
        return conversation.getLatestMessage() == null ? null : conversation.getLatestMessage().getContent();
    }

    public long getUIConversationTime() {
        return conversation.getLatestMessage() == null ? 0 : conversation.getLatestMessage().getSentTime();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public boolean isTop() {
        return conversation.isTop();
    }
}
