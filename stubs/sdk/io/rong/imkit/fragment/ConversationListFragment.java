// Replacement of RongCloud's ConversationListFragment: the conversations of the types in its URI, newest first (pinned on top); a tap opens one.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends UriFragment {
    private ConversationListAdapter adapter;
    private final Set<Conversation.ConversationType> types = EnumSet.noneOf(Conversation.ConversationType.class);

    public static ConversationListFragment getInstance() {
        return new ConversationListFragment();
    }

    /** The adapter drawing the rows (set before the fragment is shown). */
    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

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
        if (adapter == null) {
            adapter = new ConversationListAdapter(RongContext.getInstance());
        }
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setTextColor(Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation c = adapter.getItem(position);
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                if (l == null || !l.onConversationClick(getActivity(), view, c)) {
                    RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                return l != null && l.onConversationLongClick(getActivity(), view, adapter.getItem(position));
            }
        });
        return root;
    }

    /** The URI's query parameter names are the types shown (e.g. ?private=false&group=false); none means all. */
    @Override
    protected void initFragment(Uri uri) {
        types.clear();
        for (String name : uri.getQueryParameterNames()) {
            try {
                types.add(Conversation.ConversationType.valueOf(name.toUpperCase(Locale.US)));
            } catch (IllegalArgumentException ignored) {
                // not a conversation type
            }
        }
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        if (adapter == null || RongIMClient.getInstance() == null) {
            return;
        }
        List<Conversation> all = RongIMClient.getInstance().getConversationList();
        Collections.sort(all, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation c : all) {
            if (types.isEmpty() || types.contains(c.getConversationType())) {
                rows.add(UIConversation.obtain(c));
            }
        }
        adapter.setData(rows);
    }

    public void onEventMainThread(Message message) {
        refresh();
    }

    public void onEventMainThread(Conversation conversation) {
        refresh();
    }

    public void onEventMainThread(UserInfo userInfo) {
        refresh();
    }

    public void onEventMainThread(Group group) {
        refresh();
    }

    public void onEventMainThread(Discussion discussion) {
        refresh();
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        return false;
    }
}
