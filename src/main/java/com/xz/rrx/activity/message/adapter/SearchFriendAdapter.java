/*
 * Shows friend search results with a name, an avatar and an optional phone line. The tapped
 * FriendBean is passed to the listener from setClick.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;

public class SearchFriendAdapter extends BGARecyclerViewAdapter<FriendBean> {

    private AdapterClickListener<FriendBean> mClick;

    public SearchFriendAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_search_friend);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final FriendBean model) {
        viewHolderHelper.setText(R.id.text_name,model.getName());
        String imgUrl = model.getAvatar();
        // The avatar loader is called only for a non-empty URL. An empty or null one skips the
        // call and shows the default image.
        ImageView img = viewHolderHelper.getView(R.id.img_friend);
        if (!TextUtils.isEmpty(imgUrl)) {
            UploadUtils.getInstance().set48Image(mContext,imgUrl,img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }

        TextView textView = viewHolderHelper.getView(R.id.text_phone);
        // The phone line is shown only when a number is present. Both branches set visibility
        // because the holder may be reused from a row that showed a different result.
        if (!TextUtils.isEmpty(model.getPhone())){
            textView.setVisibility(View.VISIBLE);
            textView.setText(model.getPhone());
        }else {
            textView.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, so a tap reports the result shown now. mClick
        // must be set first because it is called without a null check.
        viewHolderHelper.getView(R.id.lin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<FriendBean> mClick) {
        this.mClick = mClick;
    }
}
