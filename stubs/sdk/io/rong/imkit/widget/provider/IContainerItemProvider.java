// Replacement of RongCloud's IContainerItemProvider: a provider of item views; MessageProvider draws one message type in a chat.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
    View newView(Context context, ViewGroup parent);

    /** Registered with RongIM.registerMessageTemplate; its @ProviderTag names the message type. */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
        public abstract void bindView(View view, int position, T content, UIMessage message);

        /** The line the conversation list shows for this message. */
        public abstract Spannable getContentSummary(T content);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
    }
}
