/*
 * Shows one text record, fetched by the id in the "record_id" intent extra as soon as onCreate
 * runs. A loading dialog covers the request and is closed on both response and failure. Code 0
 * fills the title, content and time and adds one thumbnail per picture URL to the grid; code 11
 * shows a record-error text instead; other codes go to ErrorUtil.handleError. Tapping a thumbnail
 * opens ShowImageActivity on the full URL list at that thumbnail's position.
 */
package com.xz.rrx.activity.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.ShowImageActivity;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordRequestBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.exgridview.ExGridView;

import java.util.ArrayList;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * <p> 展示一条文字类的记录
 */
public class ShowRecordTextActivity extends BaseActivity {

    /**
     * Read from the intent before getRecordDetail runs, which sends it as the request key.
     */
    private String record_id;
    private TextView text_record_title,text_content,text_time;
    private TextView text_empty;
    private ExGridView images;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.create_record));
        text_record_title= (TextView) get(R.id.text_record_title);
        text_content = (TextView) get(R.id.text_content);
        text_time= (TextView) get(R.id.text_time);
        text_empty = (TextView) get(R.id.text_empty);
        images= (ExGridView) get(R.id.images);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_show_record;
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
        record_id=getIntent().getStringExtra("record_id");
        getRecordDetail();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    /**
     * 获取记录
     */
    private void getRecordDetail() {
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        mCall = mTaskApi.getRecordDetail(record_id);
        mCall.enqueue(new retrofit.Callback<RecordRequestBean>() {
            @Override
            public void onResponse(Response<RecordRequestBean> response, Retrofit retrofit) {
                // Closed before the response is inspected, so every outcome removes it.
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)){
                    if(response.body().getCode()==0){
                        bindData(response.body().getData());
                    }else if(response.body().getCode()==11){
                        text_empty.setVisibility(View.VISIBLE);
                        text_empty.setText(getString(R.string.record_error));
                    }else{
                        ErrorUtil.handleError(getActivity(),response.body().getCode(),response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(),t.getLocalizedMessage());
            }
        });
    }

    /**
     * 记录一切正常，绑定数据
     */
    private void bindData(RecordBean data) {
        text_record_title.setText(data.getDescription());
        text_content.setText(data.getContent());
        text_time.setText(data.getCreated_at());
        // One list, built once per bind, is shared by the click listener of every thumbnail.
        final ArrayList<String> urls= Utils.getPicUrlArray(data);
        for(int i=0;i<urls.size();i++){
            ImageView imageView=new ImageView(getActivity());
            // The index is stored on the view and read back on click; for example, the third
            // thumbnail carries 2 and opens ShowImageActivity with cur_img 2.
            imageView.setTag(i);
            UploadUtils.getInstance().set100Image(getActivity(),urls.get(i),imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag= (int) v.getTag();
                    // The whole URL list is sent with every tap, and cur_img marks which picture
                    // was tapped.
                    mIntent.putStringArrayListExtra("image_urls",urls);
                    mIntent.putExtra("cur_img",tag);
                    starActivity(ShowImageActivity.class);
                }
            });
            // Thumbnails are appended in URL order, so each one's grid position matches its stored
            // index.
            images.addView(imageView);
        }
    }
}
