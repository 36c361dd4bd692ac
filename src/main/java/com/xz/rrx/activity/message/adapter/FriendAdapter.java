/*
 * Shows a friend list in swipeable rows, reading by position the list passed to the constructor.
 * Binding fills in the name and avatar and shows a letter header on the first row of each
 * sort-letter group. It also wires the row tap and the delete text to two separate listeners. Each
 * bound row is handed to the swipe library's item manager so the swipe state is kept per position.
 */
package com.xz.rrx.activity.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class FriendAdapter extends RecyclerSwipeAdapter<FriendAdapter.SimpleViewHolder> {
    /**
     * Held by reference, not copied. getItemCount and binding read it directly, so the caller's
     * list and the adapter always share the same contents.
     */
    private List<FriendBean> mDataset;
    private Context mContext;
    /**
     * Row-tap and delete listeners. Both are called without a null check, so they must be set
     * before the user can tap.
     */
    private AdapterClickListener<FriendBean> mClick;
    private AdapterClickListener<FriendBean> mDeleteClick;

    public FriendAdapter(Context context,List<FriendBean> objects) {
        this.mContext = context;
        mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_friend, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final FriendBean item = mDataset.get(position);
        handleUI(viewHolder,position,item);
        // Registers the row with the swipe item manager. The manager uses the id from
        // getSwipeLayoutResourceId to find the SwipeLayout and restore its open or closed state
        // for this position.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    private void handleUI(SimpleViewHolder viewHolder, final int position, final FriendBean model) {

        viewHolder.text_name.setText(Utils.s(model.getName()));
        if (!TextUtils.isEmpty(model.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext,model.getAvatar(),viewHolder.img_friend);
        } else {
            viewHolder.img_friend.setImageResource(R.mipmap.img_default);
        }
        // A header shows only on the first row whose sort letters start with this character. For
        // sort letters A, A, B at positions 0, 1, 2 the lookups return 0, 0, 2, so positions 0 and
        // 2 show a header and position 1 hides it. Both branches set visibility, so a recycled row
        // never keeps a stale header.
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            viewHolder.text_title.setVisibility(View.VISIBLE);
            viewHolder.text_title.setText(model.getSortLetters());
        }else {
            viewHolder.text_title.setVisibility(View.GONE);
        }
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteClick.onClick(model);
            }
        });
        // The delete text is hidden on every bind, although its listener is still attached above.
        viewHolder.text_delete.setVisibility(View.GONE);
        viewHolder.lin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    /**
     * Scans the list from the start and returns the index of the first item whose sort letters,
     * uppercased, begin with the given character, or -1 if none does. The scan runs once per bound
     * row. The caller passes the model's first character without uppercasing it, so a lowercase
     * letter finds no match and its header stays hidden.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mDataset.size(); i++) {
            String sortStr = mDataset.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout lin_friend;
        TextView text_name;
        TextView text_title;
        TextView text_delete;
        ImageView img_friend;
        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            lin_friend = itemView.findViewById(R.id.lin_friend);
            text_name = itemView.findViewById(R.id.text_name);
            text_title = itemView.findViewById(R.id.text_title);
            text_delete = itemView.findViewById(R.id.text_delete);
            img_friend = itemView.findViewById(R.id.img_friend);
        }
    }

    public void setClick(AdapterClickListener<FriendBean> mClick) {
        this.mClick = mClick;
    }

    public void setDeleteClick(AdapterClickListener<FriendBean> mDeleteClick) {
        this.mDeleteClick = mDeleteClick;
    }
}
