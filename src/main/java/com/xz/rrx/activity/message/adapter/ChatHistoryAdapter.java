/*
 * Binds chat history entries to rows of list_item_history_chat. Each row shows the sender name,
 * the message text and a formatted send time, loads an avatar, and passes a tap on the row to the
 * listener given to setClick.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.MessageBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

import java.util.Date;

public class ChatHistoryAdapter extends BGARecyclerViewAdapter<MessageBean> {

    /**
     * Receives the bound MessageBean when a row is tapped. The click handler calls it without a
     * null check, so it must be set before a row can be tapped.
     */
    private AdapterClickListener<MessageBean> mClick;

    public ChatHistoryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_history_chat);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final MessageBean model) {

        // sendTime goes to the Date(long) constructor, so it is read as milliseconds since the
        // epoch before Utils.getTimem formats it.
        viewHolderHelper.setText(R.id.text_name, model.getMessageName())
                .setText(R.id.text_message, model.getMessageContent())
                .setText(R.id.text_time, Utils.getTimem(new Date(model.getSendTime())));
        // The avatar is loaded only when a portrait address is present. An empty or null one skips
        // the loader call and shows the default image.
        ImageView img = viewHolderHelper.getView(R.id.img_chat);
        if (!TextUtils.isEmpty(model.getPortrait())){
            UploadUtils.getInstance().set48Image(mContext,model.getPortrait(),img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }
        // A new listener is attached on every bind, so a recycled row reports the model it shows
        // now and not the one it showed before.
        viewHolderHelper.getView(R.id.lin_chat_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<MessageBean> mClick) {
        this.mClick = mClick;
    }
}
