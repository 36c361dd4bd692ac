/*
 * Loads the image named by the "image_path" extra, turns it upright from its EXIF orientation, and
 * shows it in the crop view. Saving writes the crop to a new uniquely named jpg under
 * RecordUtils.getImgFile() and returns that path with result code 80. handleImag may replace
 * bitmap before it is wrapped in the drawable, and onDestroy recycles whatever bitmap is held at
 * the end.
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.cropimage.CropImageView;

import java.io.IOException;
import java.util.UUID;

/**
 * Description: 图片裁剪
 */
public class CropImageActivity extends BaseActivity {

    private Bitmap bitmap;
    private String image_path;
    private CropImageView crop_img;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.crop_img));
        crop_img = (CropImageView) get(R.id.crop_img);
        setOnClickListener(this, R.id.btn_save);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_crop_img;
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
        image_path = getIntent().getStringExtra("image_path");
        // decodeFile gives null when the path cannot be decoded.
        bitmap = BitmapFactory.decodeFile(image_path);
        // A rotation error is only logged, and the unrotated bitmap is shown.
        try{
            handleImag(image_path);
        }catch (Exception e){
            LogUtils.e("图片旋转出错！");
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        // The same dimension is passed for both sizes, so width and height match.
        crop_img.setDrawable(drawable, (int) getResources().getDimension(R.dimen.width_100),
                (int) getResources().getDimension(R.dimen.width_100));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_save:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        LogUtils.e("save 图片");
        // A random UUID name keeps each save from overwriting earlier crops.
        String imgUrl = RecordUtils.getImgFile().getPath()+"/"+UUID.randomUUID()+".jpg";
        try{
            // If writing fails, a toast appears and the screen stays open with no result set.
            crop_img.getCropImage(imgUrl);
        }catch (Exception e){
            ToastUtils.showShort("报错！");
            return;
        }
        Intent mIntent = new Intent();
        mIntent.putExtra("image_path",imgUrl);
        // Callers must check for result code 80 rather than RESULT_OK to read the path.
        setResult(80,mIntent);
        cancelActivity();
    }

    private void handleImag(String filepath) {
        ExifInterface exif = null;
        // If the file cannot be read, exif stays null, degree stays 0 and no rotation happens.
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int degree = 0;
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        }
        if (degree != 0) {
            // 旋转图片
            Matrix m = new Matrix();
            m.postRotate(degree);
            // Only orientations 90, 180 and 270 reach this point; the bitmap is redrawn through
            // the rotation matrix with filtering, and the rotated copy becomes the field.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        }
    }

}
