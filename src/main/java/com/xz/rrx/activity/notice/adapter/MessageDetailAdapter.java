/*
 * Lists message-detail items in swipeable rows and sends taps to three listeners supplied by the
 * host. onBindViewHolder parses each item's numeric type: 50 to 59 go to leaveMessageUI, which
 * shows the referenced content and a reply button, and all others go to handleUI. There, team
 * types 10 to 12 with referenced data let setTeamState choose agree, agreed or rejected controls
 * from the referenced status. Row and button taps carry a tag map of the avatar badge and the
 * item, so handleClick clears the unread dot before calling mClick or mBtnClick. The swipe library
 * tracks open rows through mItemManger and the SwipeLayout id.
 */
package com.xz.rrx.activity.notice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.xz.rrx.R;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.notice.bean.MessageDetailBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.DeleteClickListener;
import com.xz.rrx.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageDetailAdapter extends RecyclerSwipeAdapter<MessageDetailAdapter.SimpleViewHolder>
{
    private Context mContext;
    /**
     * The list is held by reference, and getItemCount and every bind read it directly, so changes
     * to it show once the host notifies the adapter.
     */
    private ArrayList<MessageDetailBean> mDataset;

    /**
     * These are the row-tap, action-button and delete/reject listeners. The click handlers call
     * them directly, so each needs to be set through its setter before its view can be tapped.
     */
    private AdapterClickListener<MessageDetailBean> mClick;
    private AdapterClickListener<MessageDetailBean> mBtnClick;
    private DeleteClickListener<MessageDetailBean> mDeleteClick;

    /**
     * Viewer role: 2 hides the team agree/reject controls in setTeamState, while the default 1
     * shows them. A change applies only to rows bound afterwards.
     */
    private int cur_role = 1;

    public MessageDetailAdapter(Context context, ArrayList<MessageDetailBean> objects) {
        mContext = context;
        mDataset = objects;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        SwipeLayout swipeLayout;
        LinearLayout lin_message_item;
        TextView text_name, text_message, text_detail, text_btn, text_delete;
        BGABadgeImageView img_message_badage;
        ImageView img_right;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.lin_message);
            lin_message_item = (LinearLayout) itemView.findViewById(R.id.lin_message_item);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            text_message = (TextView) itemView.findViewById(R.id.text_message);
            text_detail = (TextView) itemView.findViewById(R.id.text_detail);
            text_btn = (TextView) itemView.findViewById(R.id.text_btn);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);
            img_message_badage = (BGABadgeImageView) itemView.findViewById(R.id.img_message_badage);
            img_right = (ImageView) itemView.findViewById(R.id.img_right);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_detail, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        MessageDetailBean item = mDataset.get(position);
        // The type is a numeric string: "52" falls in the 50 to 59 leave-message range, while "11"
        // goes to handleUI.
        final int type = Integer.parseInt(item.getType());

        if(type >= 50 && type < 60) {
            leaveMessageUI(viewHolder, position);
        }else {
            handleUI(viewHolder, position);
        }

        // Lets the swipe library restore or close this row's open state for the new position,
        // since the view may have been swiped while showing another item.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, so the position makes no difference here.
        return R.id.lin_message;
    }

    private void handleUI(final SimpleViewHolder viewHolder, int position) {
        final MessageDetailBean item = mDataset.get(position);
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // The default image replaces the avatar when there is no sender or no avatar path.
        if(item.getSender() != null && !TextUtils.isEmpty(item.getSender().getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext, item.getSender().getAvatar(), viewHolder.img_message_badage);
        }else {
            viewHolder.img_message_badage.setImageResource(R.mipmap.img_default);
        }

        // A has_read value of "0" marks an unread item and shows a dot; any other value hides the
        // dot.
        if (item.getHas_read().equals("0")) {
            viewHolder.img_message_badage.showCirclePointBadge();
        } else {
            viewHolder.img_message_badage.hiddenBadge();
        }

        setImgClick(viewHolder.img_message_badage, position);

        if(item.getSender() != null) {
            viewHolder.text_name.setText(Utils.s(item.getSender().getName()));
        }else {
            viewHolder.text_name.setText("");
        }
        viewHolder.text_message.setText(Utils.s(item.getContent()));
        viewHolder.text_detail.setVisibility(View.GONE);

        // Only team types 10 to 12 with referenced data get action controls. Every other item
        // shows no button, delete view or arrow, and a tap on the row goes to mClick.
        if(!checkTeamState(item.getType()) || item.getRef_data() == null) {
            viewHolder.text_btn.setVisibility(View.GONE);
            viewHolder.text_delete.setVisibility(View.GONE);
            viewHolder.img_right.setVisibility(View.INVISIBLE);
            setLinClick(viewHolder, item);
        }else {
            setTeamState(item.getRef_data().getStatus(), viewHolder, item);
        }

        // The item travels in the tag, so the listener reports the bean bound now. For status-1
        // team rows this view is the visible reject button, the only case in handleUI where it is
        // set visible.
        viewHolder.text_delete.setTag(item);
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDetailBean bean = (MessageDetailBean) v.getTag();
                mDeleteClick.onClick(bean);
            }
        });
    }

    private void setBtnClick(SimpleViewHolder viewHolder, MessageDetailBean item) {
        // Bundles the avatar badge with the item so handleClick can hide the unread dot before
        // reporting the bean to mBtnClick. It also makes the button visible.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", viewHolder.img_message_badage);
        map.put("bean", item);

        viewHolder.text_btn.setVisibility(View.VISIBLE);
        viewHolder.text_btn.setTag(map);
        viewHolder.text_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, mBtnClick);
            }
        });
    }

    private void setLinClick(SimpleViewHolder viewHolder, MessageDetailBean item) {
        // Uses the same tag map as setBtnClick, but a tap anywhere on the row's content reports to
        // mClick.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", viewHolder.img_message_badage);
        map.put("bean", item);

        viewHolder.lin_message_item.setTag(map);
        viewHolder.lin_message_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, mClick);
            }
        });
    }

    /**
     * An empty type returns false. Otherwise the string is parsed as an int, and only 10, 11 or 12
     * count as team messages: "12" gives true and "13" gives false.
     */
    private boolean checkTeamState(String type) {
        boolean isTeam = false;

        if(!TextUtils.isEmpty(type)) {
            int state = Integer.parseInt(type);

            boolean isInvite = state == 10;
            boolean isApply = state == 11;
            boolean isOther = state == 12;

            if(isInvite || isApply || isOther) {
                isTeam = true;
            }
        }

        return isTeam;
    }

    // type : 1 同意 2 已同意 3 已拒绝
    private void setTeamState(String type, SimpleViewHolder viewHolder, MessageDetailBean item) {
        int id = 0;

        // The arrow shows only when a task request id exists and is not "0".
        if(item.getRef_data() != null && !TextUtils.isEmpty(item.getRef_data().getTask_request_id()) && !item.getRef_data().getTask_request_id().equals("0")) {
            viewHolder.img_right.setVisibility(View.VISIBLE);
        }else {
            viewHolder.img_right.setVisibility(View.INVISIBLE);
        }

        // Role 2 gets no agree/reject controls whatever the status, and the row stays tappable
        // through mClick.
        if(cur_role == 2) {
            viewHolder.text_btn.setVisibility(View.GONE);
            viewHolder.text_delete.setVisibility(View.GONE);

            setLinClick(viewHolder, item);

            return;
        }

        // Statuses other than 1, 2 or 3 match no case and leave the button and delete views as
        // they were.
        int state = Integer.parseInt(type);
        switch (state) {
            case 1: // 同意
                id = R.string.agree;
                String text1 = mContext.getString(id);

                viewHolder.text_btn.setText(text1);
                // The button is enabled with the blue selector background; setBtnClick below makes
                // it visible and routes taps to mBtnClick.
                viewHolder.text_btn.setEnabled(true);
                viewHolder.text_btn.setBackgroundResource(R.drawable.bg_btn_blue_r_selector);
                viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.white));

                viewHolder.text_delete.setVisibility(View.VISIBLE);
                // Here text_delete doubles as the reject button. Its listener, set in handleUI
                // after this call, sends the item to mDeleteClick.
                viewHolder.text_delete.setText(mContext.getString(R.string.reject));
                setLinClick(viewHolder, item);
                setBtnClick(viewHolder, item);
                break;
            case 2: // 已同意
                id = R.string.agree_ed;
                String text2 = mContext.getString(id);

                viewHolder.text_btn.setText(text2);
                viewHolder.text_btn.setVisibility(View.VISIBLE);
                // Disabled so the label reads as a finished state; a disabled view also ignores
                // any click listener left from a recycled row.
                viewHolder.text_btn.setEnabled(false);
                viewHolder.text_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.text_color_9f));

                viewHolder.text_delete.setVisibility(View.GONE);
                setLinClick(viewHolder, item);
                break;
            case 3: // 已拒绝
                id = R.string.reject_ed;
                String text3 = mContext.getString(id);

                viewHolder.text_btn.setText(text3);
                viewHolder.text_btn.setVisibility(View.VISIBLE);
                viewHolder.text_btn.setEnabled(false);
                viewHolder.text_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.text_color_9f));

                viewHolder.text_delete.setVisibility(View.GONE);
                setLinClick(viewHolder, item);
                break;
        }
    }

    private void handleClick(View v, AdapterClickListener<MessageDetailBean> click) {
        // Only setBtnClick and setLinClick set this tag, and both put the "img" and "bean"
        // entries, so the lookups below find them.
        Map<String, Object> map = (Map<String, Object>) v.getTag();
        BGABadgeImageView img = (BGABadgeImageView) map.get("img");
        MessageDetailBean bean = (MessageDetailBean) map.get("bean");

        // Hiding the dot first gives immediate feedback without waiting for the row to be rebound.
        img.hiddenBadge();
        click.onClick(bean);
    }

    public void setClick(AdapterClickListener<MessageDetailBean> click) {
        mClick = click;
    }

    public void setDeleteClick(DeleteClickListener<MessageDetailBean> click) {
        mDeleteClick = click;
    }

    public void setBtnClick(AdapterClickListener<MessageDetailBean> click) {
        mBtnClick = click;
    }

    private void leaveMessageUI(SimpleViewHolder viewHolder, int position) {
        final MessageDetailBean item = mDataset.get(position);
        if (item.getHas_read().equals("0")) {
            viewHolder.img_message_badage.showCirclePointBadge();
        } else {
            viewHolder.img_message_badage.hiddenBadge();
        }

        if(item.getSender() != null && !TextUtils.isEmpty(item.getSender().getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext, item.getSender().getAvatar(), viewHolder.img_message_badage);
        }else {
            viewHolder.img_message_badage.setImageResource(R.mipmap.img_default);
        }

        setImgClick(viewHolder.img_message_badage, position);

        if(item.getSender() != null) {
            viewHolder.text_name.setText(Utils.s(item.getSender().getName()));
        }else {
            viewHolder.text_name.setText("");
        }

        // For leave messages, the message line shows the referenced item's creation time and the
        // detail line shows its content. Without referenced data, both are cleared.
        if(item.getRef_data() != null) {
            viewHolder.text_message.setText(Utils.s(item.getRef_data().getCreated_at()));
            viewHolder.text_detail.setVisibility(View.VISIBLE);
            viewHolder.text_detail.setText(Utils.s(item.getRef_data().getContent()));
        }else {
            viewHolder.text_message.setText("");
            viewHolder.text_detail.setVisibility(View.GONE);
        }

        // setBtnClick makes the reply button visible; text_delete and the arrow are hidden.
        viewHolder.text_btn.setText(mContext.getResources().getString(R.string.reply));
        // Unlike team rows, the reply button here is always enabled with the active style.
        viewHolder.text_btn.setEnabled(true);
        viewHolder.text_btn.setBackgroundResource(R.drawable.bg_btn_blue_r_selector);
        viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.white));
        viewHolder.text_delete.setVisibility(View.GONE);
        viewHolder.img_right.setVisibility(View.INVISIBLE);
        setLinClick(viewHolder, item);
        // The reply button reports to mBtnClick and the row body to mClick.
        setBtnClick(viewHolder, item);
    }

    public void setCur_role(int cur_role) {
        this.cur_role = cur_role;
    }

    /**
     * Opens the sender's profile. The position is the one captured at bind time, and the item is
     * fetched on click. The tap is ignored when Utils.isFastClick returns true or the item has no
     * sender.
     */
    private void setImgClick(ImageView img, final int position) {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MessageDetailBean item = mDataset.get(position);
                if(!Utils.isFastClick()) {
                    UserBean bean = item.getSender();
                    if(bean == null) {
                        return;
                    }

                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    // The profile screen receives is_detail set to true and the sender's account
                    // id as extras.
                    intent.putExtra("is_detail", true);
                    intent.putExtra("account_id", bean.getAccount_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
