/*
 * Binds each ReviewBean to a list_item_review row showing content, sender name and organisation,
 * time, a star rating, and reply and like counts. Taps on the reply count and on the like count go
 * to two listeners that the owner supplies through setReplyClick and setLikeClick. Both listeners
 * must be set before a row is tapped, since the click handlers call them directly. On every bind,
 * setLikeState picks the like count's left-side icon from the bean's like status.
 */
package com.xz.rrx.activity.task.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.ReviewBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

//评论
public class ReviewAdapter extends BGARecyclerViewAdapter<ReviewBean> {
    /**
     * Receives the row's bean when its reply count is tapped; set through setReplyClick.
     */
    private AdapterClickListener<ReviewBean> mReplayClick;
    /**
     * Receives the row's bean when its like count is tapped; set through setLikeClick.
     */
    private AdapterClickListener<ReviewBean> mLikeClick;

    public ReviewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_review);

    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final ReviewBean model) {
        viewHolderHelper
                .setText(R.id.text_review, Utils.s(model.getContent()))
                .setText(R.id.text_name, Utils.s(model.getSender().getName()))
        ;
        if (!TextUtils.isEmpty(model.getSender().getOrg_name())) {
            viewHolderHelper.setText(R.id.text_company, "(" + Utils.s(model.getSender().getOrg_name()) + ")");
        } else {
            viewHolderHelper.setText(R.id.text_company, "");
        }
        // text_time is written only when a time is present.
        if (!TextUtils.isEmpty(model.getCreated_at())) {
            viewHolderHelper.setText(R.id.text_time, model.getCreated_at());
        }
        RatingBar ratingBar = (RatingBar) viewHolderHelper.getView(R.id.rating_star);
        // The rate string is parsed as a float, so "3.5" gives three and a half stars, and an
        // empty or null rate shows zero stars. A non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(model.getRate())) {
            ratingBar.setRating(Float.parseFloat(model.getRate()));
        } else {
            ratingBar.setRating(0);
        }

        // Listeners are attached again on every bind, so each one captures the bean now shown in
        // the recycled row rather than an earlier one.
        viewHolderHelper.getView(R.id.text_reply_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReplayClick.onClick(model);
            }
        });
        viewHolderHelper.getView(R.id.text_like_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLikeClick.onClick(model);
            }
        });
        // A count of zero or less leaves the text empty instead of showing "0". For example, 4
        // replies shows "4".
        if (model.getReply_count() > 0) {
            viewHolderHelper.setText(R.id.text_reply_num, "" + model.getReply_count());
        } else {
            viewHolderHelper.setText(R.id.text_reply_num, "");
        }
        if (model.getLike_count() > 0) {
            viewHolderHelper.setText(R.id.text_like_num, "" + model.getLike_count());
        } else {
            viewHolderHelper.setText(R.id.text_like_num, "");
        }
        TextView text_like = (TextView) viewHolderHelper.getView(R.id.text_like_num);
        setLikeState(model, text_like);
    }

    public void setLikeClick(AdapterClickListener<ReviewBean> mLikeClick) {
        this.mLikeClick = mLikeClick;

    }

    public void setReplyClick(AdapterClickListener<ReviewBean> mReplayClick) {
        this.mReplayClick = mReplayClick;
    }

    /**
     * Uses the plain like icon when like_status is 0 and the "liked" icon for any other value. The
     * bounds are set to the drawable's minimum size because setCompoundDrawables draws with the
     * bounds already on the drawable.
     */
    private void setLikeState(ReviewBean bean, TextView text_like) {
        Drawable drawable;
        if (bean.getLike_status() == 0) {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_review_like);
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_review_like_ed);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text_like.setCompoundDrawables(drawable, null, null, null);

    }

    private void setLikeStated(ReviewBean bean, TextView text_like) {
        Drawable drawable;
        if (bean.getLike_status() == 1) {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_review_like);
            text_like.setText("" + (bean.getLike_count() - 1));
        } else {
            drawable = mContext.getResources().getDrawable(R.mipmap.icon_review_like_ed);
            text_like.setText("" + (bean.getLike_count() + 1));
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        text_like.setCompoundDrawables(drawable, null, null, null);

    }

}
