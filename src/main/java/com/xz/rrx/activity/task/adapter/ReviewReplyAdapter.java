/*
 * Binds each reply, held as a ReviewBean, to a list_item_review_reply row with the reply text, the
 * sender's name and the receiver's name. Taps on the reply action go to the listener set through
 * setClick. The bean's reply_review_id decides whether the receiver part of the row is shown.
 */
package com.xz.rrx.activity.task.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

//评论回复
public class ReviewReplyAdapter extends BGARecyclerViewAdapter<ReviewBean> {
    private AdapterClickListener<ReviewBean> mClick;

    public ReviewReplyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_review_reply);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ReviewBean model) {
        viewHolderHelper
                .setText(R.id.text_reply, Utils.s(model.getContent()))
                .setText(R.id.text_name, Utils.s(model.getSender().getName()))
                .setText(R.id.text_name_reply, Utils.s(model.getReceiver().getName()))
        ;

        // text_time is written only when a time is present.
        if (!TextUtils.isEmpty(model.getCreated_at())) {
            viewHolderHelper.setText(R.id.text_time, model.getCreated_at());
        }

        // Attached again on each bind so the tap reports the bean now in this row; mClick must be
        // set before any tap.
        viewHolderHelper.getView(R.id.text_reply_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });

        // A reply_review_id of "0" hides text_name_reply and text_1, and any other id shows both.
        // Both branches set visibility so a recycled row does not keep the other state.
        // getReply_review_id() must not be null here, since equals is called on it.
        if (model.getReply_review_id().equals("0")) {
            viewHolderHelper.getView(R.id.text_name_reply).setVisibility(View.GONE);
            viewHolderHelper.getView(R.id.text_1).setVisibility(View.GONE);
        } else {
            viewHolderHelper.getView(R.id.text_name_reply).setVisibility(View.VISIBLE);
            viewHolderHelper.getView(R.id.text_1).setVisibility(View.VISIBLE);
        }

    }

    public void setClick(AdapterClickListener<ReviewBean> mClick) {
        this.mClick = mClick;

    }

}
