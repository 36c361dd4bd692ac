package com.xz.rrx.activity.message.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The adapter of the Messages tab's conversation list (MainActivity hands it to the kit's
 * ConversationListFragment); it draws the kit's rows.
 */
public class ConversationListAdapterEx extends ConversationListAdapter {
    public ConversationListAdapterEx(Context context) {
        super(context);
    }
}
