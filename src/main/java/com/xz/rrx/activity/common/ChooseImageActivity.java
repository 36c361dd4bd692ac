/*
 * Sets up the image-choosing screen: initView sets the title from R.string.choose_image and finds
 * the FamiliarRecyclerView, and onCreate adds nothing beyond BaseActivity.
 */
package com.xz.rrx.activity.common;

import android.os.Bundle;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.adapter.ChooseImageAdapter;
import com.xz.rrx.activity.common.bean.ImageBean;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageActivity extends BaseActivity {
    private LinearLayout selectedImageLayout;
    private ProgressBar progressBar;
    private Button okButton;
    private HorizontalScrollView scrollview;
    private FamiliarRecyclerView mRecyclerImage;
    private ChooseImageAdapter mChooseImageAdapter;
    /**
     * Both image lists start empty rather than null.
     */
    private List<ImageBean> mImages = new ArrayList<ImageBean>();
    private List<ImageBean> mCheckImages = new ArrayList<ImageBean>();
    private int size = 4;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.choose_image));
        // The cast throws ClassCastException if the view found for R.id.recycler_img is not a
        // FamiliarRecyclerView.
        mRecyclerImage = (FamiliarRecyclerView) get(R.id.recycler_img);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_image;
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
    }
}
