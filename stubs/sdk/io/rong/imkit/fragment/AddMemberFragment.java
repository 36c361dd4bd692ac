// Kit fragment for the conversation settings screen: an "add member" button that hands the host's conversation (from its intent data) to RongContext's member-select listener.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class AddMemberFragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button add = new Button(getActivity());
        add.setText("+ 添加成员");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.OnSelectMemberListener l = RongContext.getInstance().getMemberSelectListener();
                Uri data = getActivity().getIntent().getData();
                if (l != null && data != null) {
                    l.startSelectMember(getActivity(), Conversation.ConversationType.valueOf(
                            data.getLastPathSegment().toUpperCase(Locale.US)), data.getQueryParameter("targetId"));
                }
            }
        });
        return add;
    }
}
