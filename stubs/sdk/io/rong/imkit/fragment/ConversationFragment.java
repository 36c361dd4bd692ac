// Replacement of RongCloud's ConversationFragment: the messages of one conversation (drawn by the registered providers, else as text or picture) with the input bar and plugins.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends UriFragment {
    private Conversation.ConversationType type;
    private String targetId;
    private List<Message> messages = new ArrayList<>();
    private ListView list;
    private LinearLayout input, plugins;
    private TextView unreadBar, newMessageBar;
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongContext.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(ctx);
        list = new ListView(ctx);
        list.setDivider(null);
        list.setAdapter(adapter);
        frame.addView(list);
        unreadBar = bar(ctx, frame, Gravity.TOP | Gravity.END);
        newMessageBar = bar(ctx, frame, Gravity.BOTTOM | Gravity.END);
        newMessageBar.setText("新消息");
        newMessageBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                list.setSelection(adapter.getCount() - 1);
            }
        });
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        input = new LinearLayout(ctx);
        plugins = new LinearLayout(ctx);
        root.addView(input);
        root.addView(plugins);
        return root;
    }

    private static TextView bar(Context ctx, FrameLayout frame, int gravity) {
        TextView t = new TextView(ctx);
        t.setBackgroundColor(0xFF1992F5);
        t.setTextColor(Color.WHITE);
        t.setPadding(20, 10, 20, 10);
        t.setVisibility(View.GONE);
        frame.addView(t, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return t;
    }

    /** rong://<package>/conversation/<type>?targetId= */
    @Override
    protected void initFragment(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        RongIM im = RongIM.getInstance();
        input.removeAllViews();
        InputProvider.MainInputProvider main = im.getPrimaryInputProvider();
        main.setCurrentConversation(this, type, targetId);
        input.addView(main.onCreateView(getActivity(), input), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        plugins.removeAllViews();
        for (final InputProvider.ExtendProvider p : im.getInputExtensionProviders(type)) {
            p.setCurrentConversation(this, type, targetId);
            Button b = new Button(getActivity());
            b.setText(p.getTitle(getActivity()));
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p.onPluginClick(v);
                }
            });
            plugins.addView(b);
        }
        reload();
        list.setSelection(adapter.getCount() - 1);
        final int unread = unreadCount();
        if (unread > 0 && im.isUnreadMessageIconEnabled()) {
            unreadBar.setText(unread + "条新消息");
            unreadBar.setVisibility(View.VISIBLE);
            unreadBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                    list.setSelection(Math.max(0, adapter.getCount() - unread));
                }
            });
        }
        if (isResumed()) {
            onResume();
        }
    }

    private int unreadCount() {
        final int[] n = {0};
        RongIMClient.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                n[0] = c == null ? 0 : c.getUnreadMessageCount();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return n[0];
    }

    /** While on screen, this conversation's messages are read as they come. */
    @Override
    public void onResume() {
        super.onResume();
        if (type != null) {
            RongIMClient.getInstance().setActiveConversation(type, targetId);
            RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(type, targetId);
        }
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().setActiveConversation(null, null);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (type != null) {
            for (InputProvider.ExtendProvider p : RongIM.getInstance().getInputExtensionProviders(type)) {
                p.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void reload() {
        messages = RongIMClient.getInstance().getHistoryMessages(type, targetId);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Message message) {
        if (type == null || message.getConversationType() != type || !message.getTargetId().equals(targetId)) {
            return;
        }
        int last = list.getLastVisiblePosition();
        boolean atBottom = last < 0 || last >= adapter.getCount() - 1;
        reload();
        boolean mine = message.getSenderUserId() != null && message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
        if (atBottom || mine || !RongIM.getInstance().isNewComingMessageIconEnabled()) {
            list.setSelection(adapter.getCount() - 1);
        } else {
            newMessageBar.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(Conversation conversation) {
        if (type != null && conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
            reload();
        }
    }

    public void onEventMainThread(UserInfo userInfo) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        return false;
    }

    private String senderName(Message m, UserInfo user) {
        if (m.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupUserInfo g = RongContext.getInstance().getGroupUserInfoFromCache(m.getTargetId(), m.getSenderUserId());
            if (g != null && g.getNickname() != null && g.getNickname().length() > 0) {
                return g.getNickname();
            }
        }
        return user.getName() == null ? user.getUserId() : user.getName();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        /** Rows are built anew each time: providers draw their own views. */
        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context ctx = parent.getContext();
            final Message m = messages.get(position);
            final MessageContent content = m.getContent();
            final IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
            int pad = (int) (8 * ctx.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            if (provider == null && content.getClass().getAnnotation(MessageTag.class).flag() != MessageTag.ISCOUNTED) {
                TextView notice = text(ctx, RongContext.getInstance().getContentSummary(content), 12, Color.GRAY);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.addView(notice);
                return row;
            }
            boolean mine = m.getSenderUserId() != null && m.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
            row.setGravity(mine ? Gravity.END : Gravity.START);
            UserInfo cached = RongContext.getInstance().getUserInfoFromCache(m.getSenderUserId());
            final UserInfo user = cached != null ? cached : new UserInfo(m.getSenderUserId(), null, null);
            // The sender is shown only as a name label, and taps on it call the portrait
            // callbacks. RongCloud's fragment draws a portrait image beside each message instead.
            TextView name = text(ctx, senderName(m, user), 12, Color.GRAY);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l != null) {
                        l.onUserPortraitClick(getActivity(), type, user);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    return l != null && l.onUserPortraitLongClick(getActivity(), type, user);
                }
            });
            row.addView(name);
            final UIMessage ui = new UIMessage(m);
            View body;
            if (provider != null) {
                body = provider.newView(ctx, row);
                provider.bindView(body, position, content, ui);
            } else if (content instanceof ImageMessage) {
                ImageMessage image = (ImageMessage) content;
                Uri uri = image.getThumUri() != null ? image.getThumUri() : image.getLocalUri() != null ? image.getLocalUri() : image.getRemoteUri();
                ImageView iv = new ImageView(ctx);
                iv.setLayoutParams(new LinearLayout.LayoutParams(pad * 15, pad * 15));
                if (uri != null) {
                    Picasso.with(ctx).load(uri).fit().centerCrop().into(iv);
                }
                body = iv;
            } else {
                TextView t = text(ctx, RongContext.getInstance().getContentSummary(content), 16, Color.BLACK);
                t.setBackgroundColor(mine ? 0xFFCDE7FF : 0xFFEEEEEE);
                t.setPadding(pad, pad, pad, pad);
                body = t;
            }
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l != null && l.onMessageClick(getActivity(), v, m)) {
                        return;
                    }
                    if (provider != null) {
                        provider.onItemClick(v, position, content, ui);
                    } else if (content instanceof TextMessage && ((TextMessage) content).getContent() != null) {
                        Matcher link = Patterns.WEB_URL.matcher(((TextMessage) content).getContent());
                        if (link.find()) {
                            String url = link.group().contains("://") ? link.group() : "http://" + link.group();
                            if (l == null || !l.onMessageLinkClick(getActivity(), url)) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    }
                }
            });
            body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener l = RongIM.getConversationBehaviorListener();
                    if (l != null && l.onMessageLongClick(getActivity(), v, m)) {
                        return true;
                    }
                    if (provider != null) {
                        provider.onItemLongClick(v, position, content, ui);
                        return true;
                    }
                    return false;
                }
            });
            row.addView(body);
            if (m.getSentStatus() == Message.SentStatus.FAILED) {
                row.addView(text(ctx, "发送失败", 12, Color.RED));
            }
            return row;
        }
    }

    private static TextView text(Context ctx, String s, int sp, int color) {
        TextView t = new TextView(ctx);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }
}
