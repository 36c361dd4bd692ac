/*
 * Shows the images attached to a task item and lets the user add or remove them, then returns the
 * updated item. Four lists run in parallel and share one index: views, uriArrayList, fileIds and
 * imgFiles. Stored images fill them first. Newly picked images are appended after that, to views
 * and uriArrayList only, until they are uploaded. Picks from the album or camera flow from
 * onActivityResult through the ImageProvider into onImageLoaded. On confirm, submitImage uploads
 * the local files and adds the returned ids and files to the lists. update then writes them into
 * the item and finishes the screen with result code 80.
 */
package com.xz.rrx.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.adapter.CommonImageAdapter;
import com.xz.rrx.activity.common.bean.ImageBean;
import com.xz.rrx.activity.task.bean.TaskListDetailBean;
import com.xz.rrx.bean.EvenImageBean;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.UnitConversionUtil;
import com.xz.rrx.widget.ImageViewPiece;
import com.xz.rrx.widget.album.ImageProvider;
import com.xz.rrx.widget.album.OnImageSelectListener;
import com.xz.rrx.widget.exgridview.PieceViewGroup;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ImageActivity extends BaseActivity implements OnImageSelectListener {

    private CommonImageAdapter mImageAdapter;
    private List<ImageBean> mImageBeans = new ArrayList<>();
    private FamiliarRecyclerView mRecyclerImage;//图片recycleview
    private ImageProvider provider;
    private PieceViewGroup img_group;//图片选择控件
    private DialogPlus dialogCheck;//选择图片的dialog

    //增加的图片路径本地地址列表
    private ArrayList<String> uriArrayList = new ArrayList<String>();
    //图片fileid列表
    private ArrayList<String> fileIds = new ArrayList<String>();
    //移除的图片文件id列表
    private ArrayList<String> removeList = new ArrayList<String>();

    /**
     * Holds the pieces in the same order as img_group's picture views, so an index from the group
     * can be used directly on these lists.
     */
    private ArrayList<ImageViewPiece> views = new ArrayList<>();

    //图片对象列表
    private List<FileBean> imgFiles = new ArrayList<>();

    private TaskListDetailBean mItem;

    private boolean isUpdate;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_image;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

        // The "task_list_item" extra must be present, because its name is used at once and
        // setImgData reads it again.
        mItem = (TaskListDetailBean) getIntent().getSerializableExtra("task_list_item");

        textTitle.setText(mItem.getName());
        provider = new ImageProvider(this);
        img_group = (PieceViewGroup) get(R.id.images);

        initDialogCheck();

        // Defaults to false, unlike the text editors, so the image screen is read-only unless the
        // caller asks for editing.
        isUpdate = getIntent().getBooleanExtra("is_update",false);
        if(isUpdate) {
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setOnClickListener(this);
        }
        initImgGroup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setImgData uses mItem and img_group, so it depends on initView having run by the time
        // super.onCreate returns.
        setImgData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断图片删除
     */
    public void onEventMainThread(EvenImageBean index) {
        // The view is looked up by index before the lists shrink. Removing it after would find the
        // wrong view or go out of range.
        img_group.removeView(views.get(index.getValue()));
        // Deleting the only image clears all four lists at once. This also empties imgFiles, which
        // is the list taken from the item.
        if (uriArrayList.size() == 1 && index.getValue() == 0) {
            uriArrayList.clear();
            views.clear();
            fileIds.clear();
            imgFiles.clear();
        } else {
            views.remove(index.getValue());
            uriArrayList.remove(index.getValue());
            // Example with two stored images and one new pick: index 2 drops only the view and the
            // path, while index 1 drops the entry from all four lists.
            if (index.getValue() < fileIds.size()) { // newly picked photos have no file id yet
                fileIds.remove(index.getValue());
                imgFiles.remove(index.getValue());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

            case R.id.btn_apply:// 相册
                dialogCheck.dismiss();
                // Album and camera picks both come back through onActivityResult and then into
                // onImageLoaded.
                provider.getImageFromAlbum(this, 9);
                break;

            case R.id.btn_send_message:// 拍照
                dialogCheck.dismiss();
                provider.getImageFromCamera(this);
                break;

            case R.id.text_action_right:
                submitImage();
                break;

            case R.id.img_right:
                dialogCheck.show();
                break;

            case R.id.btn_dialog_cancel:
                dialogCheck.dismiss();
                break;
        }
    }

    /**
     * 初始化dialog
     */
    public void initDialogCheck() {
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_check))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        // The dialog layout's button ids are reused. btn_send_message becomes the camera button
        // and btn_apply becomes the album button, and onClick tells them apart by those ids.
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button camera = (Button) content.findViewById(R.id.btn_send_message);
        Button album = (Button) content.findViewById(R.id.btn_apply);
        camera.setText(getString(R.string.camera));
        album.setText(getString(R.string.album));
        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * 初始化图片roecyclerview列表
     */
    private void initImageList(){
        mImageAdapter = new CommonImageAdapter(mRecyclerImage);
        mImageAdapter.setDatas(mImageBeans);
        mRecyclerImage.setAdapter(mImageAdapter);
    }

    /**
     * 初始化图片选择控件
     */
    private void initImgGroup(){
        // In read-only mode no add or delete listener is set. Shaking is turned off and the add
        // tile is hidden, so the list cannot change.
        if(isUpdate) {
            img_group.setOnAskViewListener(new PieceViewGroup.OnAskViewListener() {
                @Override
                public void onAddView() {
                    dialogCheck.show();
                }
            });
            img_group.setAddImageRes(R.mipmap.img_add);
            img_group.setOKImageRes(R.mipmap.pic_ok);
            img_group.setOnViewDeleteListener(new PieceViewGroup.OnViewDeleteListener() {
                @Override
                public void onViewDelete(int index) {
                    // Drops the same index from the view, path, id and file lists. The group
                    // removes its own view.
                    views.remove(index);
                    uriArrayList.remove(index);
                    if (index < fileIds.size()) { // newly picked photos have no file id yet
                        fileIds.remove(index);
                        imgFiles.remove(index);
                    }
                }
            });
        }else{
            img_group.setShake(false);
            img_group.getAddView().setVisibility(View.GONE);
        }
        img_group.setOnViewClickListener(new PieceViewGroup.OnViewClickListener() {
            @Override
            public void onViewClick(int index) {
                // Taps open the full-screen viewer only outside edit mode. The viewer gets the
                // whole path list, which mixes remote URLs for stored images with local paths for
                // new picks.
                if (!img_group.isEdit) {
                    mIntent.putStringArrayListExtra("image_urls", uriArrayList);
                    mIntent.putExtra("cur_img", index);
                    mIntent.putExtra("is_delete",true);
                    starActivity(ShowImageActivity.class);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    private void setImgData(){
        // Images are loaded only when the item has a non-empty value and a file list. Otherwise
        // the screen starts empty.
        if(!TextUtils.isEmpty(mItem.getValue())){
            if(mItem.getFiles()!=null) {
                // imgFiles is replaced by the item's own list, so later additions and removals act
                // on that list object.
                imgFiles = mItem.getFiles();
                for(int i=0;i<imgFiles.size();i++){
                    uriArrayList.add(imgFiles.get(i).getUrl());
                    fileIds.add(imgFiles.get(i).getFile_id());
                    ImageViewPiece imageViewPiece = new ImageViewPiece(ImageActivity.this);
                    UploadUtils.getInstance().set100Image(getActivity(),imgFiles.get(i).getUrl(),imageViewPiece.getImageView());
                    views.add(imageViewPiece);
                    img_group.addView(imageViewPiece);
                }

            }
        }
    }

    @Override
    public void onImageSelect() {
    }

    @Override
    public void onImageLoaded(Uri uri) {
        ImageViewPiece pieceView = new ImageViewPiece(ImageActivity.this);
        // 设置里层cell对象数据
        Bitmap bitmap = ImageProvider.readImageWithSize(uri,getResources().getDimensionPixelSize(R.dimen.width_100),getResources().getDimensionPixelSize(R.dimen.width_100));//调用这个方法来进行图片的压缩，防止发生OOM
        pieceView.setImageBitmap(bitmap);
        views.add(pieceView);
        img_group.addView(pieceView);
        // No file id is added here. The id arrives only after upload, which keeps new picks after
        // all stored entries in the lists.
        uriArrayList.add(uri.getPath());//添加图片的地址
    }

    @Override
    public void onError() {

    }

    //重写回调函数-----------------------------------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The provider was created with this activity, and it reports the chosen image back
        // through onImageLoaded.
        provider.onActivityResult(requestCode, resultCode, data);//获取拍照的照片的uri地址

    }

    /**
     * 提交图片信息
     */
    private void submitImage(){
        DialogUtils.showMyLoadingDialog(getActivity(),getString(R.string.loading));
        // Only the entries not uploaded yet are sent, each opened as a File by its path.
        // uriArrayList itself stays whole, so a failed upload leaves the screen consistent.
        ArrayList<String> localPaths = UploadUtils.removeUploaded(uriArrayList,removeList);
        int size = localPaths.size();
        if(size > 0){
            File[] files = new File[size];
            for(int i=0;i<size;i++){
                files[i] = new File(localPaths.get(i));
            }

            UploadUtils.getInstance().uploadImage(files)
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DialogUtils.closeLoadingDialog();
                            LogUtils.e("上传失败了" + throwable.getLocalizedMessage());
                        }
                    })
                    .toList()
                    .subscribe(new Action1<List<FileBean>>() {
                        @Override
                        public void call(List<FileBean> fileBeen) {
                            imgFiles.addAll(fileBeen);
                            for (FileBean fb:fileBeen){
                                fileIds.add(fb.getFile_id());
                            }

                            update();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }else{
            // With nothing new to upload, the item is updated straight away from the current ids
            // and files.
            update();
        }
    }

    private void update(){
        DialogUtils.closeLoadingDialog();
        Intent intent = new Intent();
        // The item's value is rebuilt from the remaining file ids, so removed images drop out and
        // new uploads are included.
        mItem.setValue(UploadUtils.getUrls(fileIds));
        mItem.setFiles(imgFiles);
        intent.putExtra("task_list_item", mItem);
        setResult(80, intent);
        cancelActivity();
    }
}
