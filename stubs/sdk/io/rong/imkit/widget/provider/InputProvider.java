// Replacement of RongCloud's InputProvider: the chat input (MainInputProvider) and its plugins (ExtendProvider), told which conversation is open.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
    private final RongContext context;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /** Called by the conversation screen when it shows a conversation. */
    public void setCurrentConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
    }

    public Fragment getCurrentFragment() {
        return fragment;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The input bar under the messages. */
    public abstract static class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }

        public abstract View onCreateView(Context context, ViewGroup parent);
    }

    /** A plugin button under the input bar. */
    public abstract static class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract String getTitle(Context context);

        public abstract void onPluginClick(View view);

        /** Results of startActivityForResult, forwarded by the conversation screen. */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        protected void startActivityForResult(Intent intent, int requestCode) {
            getCurrentFragment().startActivityForResult(intent, requestCode);
        }
    }
}
