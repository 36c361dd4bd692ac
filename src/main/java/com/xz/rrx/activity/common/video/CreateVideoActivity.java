/*
 * Sets up a full-screen, untitled, translucent window and gives BaseActivity its layout resource,
 * while the view, presenter and click hooks add nothing beyond the base behaviour.
 */
package com.xz.rrx.activity.common.video;

import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;

public class CreateVideoActivity extends BaseActivity {
    private SurfaceView surfaceview;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediarecorder;// 来录制视频的引用

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_video;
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
        // requestWindowFeature has to run before any content view is added, so the title,
        // fullscreen and pixel-format settings are all applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 选择支持半透明模式,在有surfaceview的activity中使用。
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
