// Kit fragment for the conversation settings screen: a switch that pins the host's conversation (from its intent data) to the top of the conversation list.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationToTopFragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CheckBox top = new CheckBox(getActivity());
        top.setText("置顶聊天");
        Uri data = getActivity().getIntent().getData();
        if (data == null || data.getQueryParameter("targetId") == null) {
            top.setEnabled(false);
            return top;
        }
        final Conversation.ConversationType type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));
        final String targetId = data.getQueryParameter("targetId");
        List<Conversation> all = RongIMClient.getInstance().getConversationList();
        for (Conversation c : all) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                top.setChecked(c.isTop());
            }
        }
        top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RongIM.getInstance().getRongIMClient().setConversationToTop(type, targetId, isChecked);
            }
        });
        return top;
    }
}
