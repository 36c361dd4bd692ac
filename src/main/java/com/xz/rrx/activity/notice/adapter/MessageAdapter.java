/*
 * Binds one notice category per RecyclerView row: its label, the latest message text and date, an
 * unread-count badge, and an icon chosen from the category's numeric type. The base adapter
 * inflates list_item_message and calls fillData for each position. fillData sets every view from
 * the CountInfoBean, so a recycled row is fully reset except for its icon. Dragging the badge away
 * reports the model to the listener given to setClick, which needs to be set before any badge can
 * be dismissed.
 */
package com.xz.rrx.activity.notice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.xz.rrx.R;
import com.xz.rrx.activity.notice.bean.CountInfoBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

public class MessageAdapter extends BGARecyclerViewAdapter<CountInfoBean> {

    /**
     * Receives the row's model when its badge is drag-dismissed; it is assigned only through
     * setClick.
     */
    private AdapterClickListener<CountInfoBean> mClick;

    public MessageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_message);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final CountInfoBean model) {
        viewHolderHelper.setText(R.id.text_title, Utils.s(model.getLabel()));

        TextView textView = viewHolderHelper.getView(R.id.text_time);
        // With no latest message, the placeholder text is shown and the date view is GONE, so the
        // row also drops that view's space.
        if(model.getMsg() == null) {
            viewHolderHelper.setText(R.id.text_message, "无消息");
            textView.setVisibility(View.GONE);
        }else {
            viewHolderHelper.setText(R.id.text_message, Utils.s(model.getMsg().getContent(), "无消息"));
            textView.setVisibility(View.VISIBLE);
            // Only the first ten characters of the creation time are shown.
            textView.setText(model.getMsg().getCreated_at().substring(0, 10));
        }

        final BGABadgeLinearLayout view = viewHolderHelper.getView(R.id.lin_badge);
        // A zero count hides the badge; any other count is shown as its decimal text, so 3 becomes
        // "3".
        if(model.getCount_num() == 0) {
            view.hiddenBadge();
        }else {
            view.showTextBadge(model.getCount_num() + "");
        }

        // This is set on every bind so the callback closes over the current position's model
        // rather than one left from a recycled row.
        view.setDragDismissDelegage(new BGADragDismissDelegate() {
            @Override
            public void onDismiss(BGABadgeable badgeable) {
                mClick.onClick(model);
            }
        });

        ImageView img_message = viewHolderHelper.getView(R.id.img_message);
        setIcon(model.getType(), img_message);
    }

    public void setClick(AdapterClickListener<CountInfoBean> click) {
        mClick = click;
    }

    // Picks the icon for a message type; unknown types keep the current image
    private void setIcon(int type, ImageView img) {
        // Zero stands for no match. Several types share an icon, such as 3 and 5, 20 and 23, 25
        // and 40, 2 and 200, and 21 and 300.
        int res = 0;
        switch (type) {
            case 1:
                res = R.mipmap.icon_invite;
                break;
            case 2:
                res = R.mipmap.icon_task_apply;
                break;
            case 3:
                res = R.mipmap.icon_task_cancel_reject;
                break;
            case 4:
                res = R.mipmap.icon_task_apply_confirm;
                break;
            case 5:
                res = R.mipmap.icon_task_cancel_reject;
                break;
            case 20 :
                res = R.mipmap.icon_task_close_reject;
                break;
            case 21 :
                res = R.mipmap.icon_task_wait_confirm;
                break;
            case 22 :
                res = R.mipmap.icon_task_confirm;
                break;
            case 23 :
                res = R.mipmap.icon_task_close_reject;
                break;
            case 24 :
                res = R.mipmap.icon_task_delete;
                break;
            case 25 :
                res = R.mipmap.icon_message_plan;
                break;
            case 30 :
                res = R.mipmap.icon_review;
                break;
            case 40:
                res = R.mipmap.icon_message_plan;
                break;
            case 50:
                res = R.mipmap.icon_leave_message;
                break;
            case 200 :
                res = R.mipmap.icon_task_apply;
                break;
            case 300:
                res = R.mipmap.icon_task_wait_confirm;
                break;
        }
        // Row views are recycled, so a type with no case keeps the icon of whichever row last used
        // this view.
        if(res != 0)
            img.setImageResource(res);
    }
}
