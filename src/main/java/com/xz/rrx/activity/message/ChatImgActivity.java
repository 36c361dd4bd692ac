/*
 * Shows a grid of every image stored locally for one conversation. onCreate reads the "target_id"
 * extra and, only when it is non-empty, getChatImg queries the MessageImageBean rows with that id
 * and adds one thumbnail ImageView per row to the ExGridView. Each view carries its own bean as
 * its tag, so a tap can rebuild the full-size and thumbnail URIs and open PhotoActivity with them.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.bean.MessageImageBean;
import com.xz.rrx.activity.message.bean.MessageImageBean_Table;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.widget.exgridview.ExGridView;

import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatImgActivity extends BaseActivity {
    private ExGridView chat_img;
    private String target_id;
    /**
     * Replaced by the query result in getChatImg, so the empty list here only stands until the
     * query runs.
     */
    private List<MessageImageBean> img_urls = new ArrayList<>();

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.chat_img));
        chat_img = (ExGridView) get(R.id.chat_img);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_chat_img;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty extra skips the query, leaving the grid empty.
        target_id = getIntent().getStringExtra("target_id");
        if (!TextUtils.isEmpty(target_id)) {
            getChatImg();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Adds views to chat_img, so it needs that field bound by initView before it runs.
     */
    private void getChatImg() {
        img_urls = SQLite.select()
                .from(MessageImageBean.class)
                .where(MessageImageBean_Table.target_id.eq(target_id))
                .queryList();
        if (img_urls != null) {
            for (MessageImageBean string : img_urls) {
                ImageView imageView = new ImageView(getActivity());
                // The bean travels as the view's tag, so the click handler reads the tapped
                // image's data back from v rather than from the loop variable.
                imageView.setTag(string);
                UploadUtils.getInstance().set100Image(getActivity(), string.getUrl_thume(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageImageBean data = (MessageImageBean) v.getTag();
                        Intent intent = new Intent(getActivity(), PhotoActivity.class);
                        // Prefers the local file path and falls back to the network URL only when
                        // the local path is empty.
                        Uri uri_photo = Uri.parse(TextUtils.isEmpty(data
                                .getUrl_local()) ? data.getUrl_net() : data.getUrl_local());
                        Uri uri_thum = Uri.parse(data.getUrl_thume());
                        ImageMessage imageMessage = ImageMessage.obtain(uri_thum, uri_photo);
                        // The "photo" extra is the message's local URI, or its remote URI when
                        // getLocalUri returns null.
                        intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage
                                .getRemoteUri() : imageMessage.getLocalUri());
                        // The "thumbnail" extra is added only when a thumbnail URI exists.
                        if (imageMessage.getThumUri() != null)
                            intent.putExtra("thumbnail", imageMessage.getThumUri());
                        startActivity(intent);
                    }
                });
                chat_img.addView(imageView);
            }
        }
    }
}
