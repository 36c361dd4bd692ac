/*
 * Shows a chat image passed in by intent and offers a bottom dialog with three actions: forward it
 * to a group chat, share it to the WeChat timeline, or save it to external storage. onCreate
 * registers the WeChat API and then calls initPhoto. initPhoto builds an ImageMessage from the
 * photo and thumbnail URIs and has the imkit PhotoFragment load the image; its download callback
 * stores the local file URI in mDownloaded. onClick routes the dialog buttons. Saving reads
 * mDownloaded through saveImg and copyFile, so it only proceeds once that callback has fired,
 * while sharing decodes the image from mUri's path.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PhotoActivity extends BaseActivity {

	PhotoFragment mPhotoFragment;
	Uri mUri;
	Uri thumbUri;
	/**
	 * Local URI of the downloaded image, set by the PhotoFragment callback; it stays null until
	 * the download finishes, which saveImg treats as still loading.
	 */
	Uri mDownloaded;

	private DialogPlus dialogCheck;
	private IWXAPI api;
	private Button btn_send_friend, btn_share_weixin, btn_save_local;
	/**
	 * Built in initPhoto only when a photo URI arrives; it stays null otherwise, and the
	 * send-to-friend button then only closes the dialog.
	 */
	private ImageMessage imageMessage;
	/**
	 * Width and height in pixels of the square thumbnail sent with a WeChat share.
	 */
	private static final int THUMB_SIZE = 150;

	@Override
	protected void initView() {
		textTitle.setText(getString(R.string.image));
		imgRight.setVisibility(View.VISIBLE);
		imgRight.setImageResource(R.mipmap.icon_dialog);
		imgRight.setOnClickListener(this);
		// The dialog must exist before any click on imgRight calls dialogCheck.show().
		initDialogCheck();
	}

	@Override
	protected int getLayoutView() {
		return R.layout.de_ac_photo;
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
		// Creates and registers the WeChat API before initPhoto runs; sendWX relies on api being
		// set here.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		initPhoto();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_dialog_cancel:
			dialogCheck.dismiss();
			break;
		case R.id.btn_send_friend:
			dialogCheck.dismiss();
			if(imageMessage != null)
			{
				// The message reaches the chat screen through the shared mIntent under the extra
				// key "image_message".
				mIntent.putExtra("image_message", imageMessage);
				starActivity(StarGroupChatActivity.class);
			}
			break;
		case R.id.btn_share_weixin:
			dialogCheck.dismiss();
			sendWX();
			break;
		case R.id.btn_save_local:
			dialogCheck.dismiss();
			// saveImg's result is not used here; saveImg and copyFile show their own toasts.
			if (saveImg()) {
			}
			break;

		case R.id.img_right:
			dialogCheck.show();

			break;
		}
	}

	private void initPhoto() {
		mPhotoFragment = (PhotoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.photo_fragment);

		// Both URIs come from the intent extras "photo" and "thumbnail"; only the photo URI is
		// checked for null before use.
		mUri = getIntent().getParcelableExtra("photo");
		thumbUri = getIntent().getParcelableExtra("thumbnail");
		LogUtils.e(mUri + " " + thumbUri);

		if (mUri != null) {
			imageMessage= ImageMessage.obtain(thumbUri,mUri);
			mPhotoFragment.initPhoto(mUri, thumbUri,
					new PhotoFragment.PhotoDownloadListener() {
						@Override
						public void onDownloadError() {
						}

						@Override
						public void onDownloaded(Uri result) {
							// Stored for saveImg; the error callback leaves mDownloaded null, so
							// saving keeps asking the user to wait.
							mDownloaded = result;
						}
					});
		}
	}

	/**
	 * 保存文件
	 */
	private boolean saveImg() {
		// Returns true when the image is not yet downloaded or the target file already exists, and
		// false after a copy is run; copyFile reports success or failure itself.
		if (mDownloaded == null) {
			Toast.makeText(this, "正在下载，请稍后保存！", Toast.LENGTH_SHORT).show();
		} else {
			File sdCard = Environment.getExternalStorageDirectory();
			File f = new File(sdCard, "rrx/image");
			if (!f.exists()) {
				f.mkdirs();
			}
			File srcFile = new File(mDownloaded.getPath());
			// The destination name is the downloaded file's name plus ".jpg", e.g. "abc" becomes
			// "abc.jpg" under rrx/image; an existing file with that name is not copied again.
			String fileName = srcFile.getName() + ".jpg";
			File dstFile = new File(f.getAbsolutePath(), fileName);
			if (dstFile.exists()) {
				ToastUtils.showShort("文件保存成功！");
			} else {
				copyFile(srcFile.getAbsolutePath(),
						dstFile.getAbsolutePath()); // 复制文件
				return false;
			}
		}
		return true;
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public void copyFile(String oldPath, String newPath) {
		// copied stays false when the source is missing or any read or write throws, so the
		// finally block only publishes fully written files.
		boolean copied = false;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					// Bytes are copied one buffer at a time, and bytesum keeps the running total
					// that is printed after each chunk.
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					// The nested finally closes the output stream even if closing the input stream
					// throws.
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
				copied = true;
			}
		} catch (Exception e) {
			ToastUtils.showShort("文件保存出错！");
			e.printStackTrace();
		} finally {
			// The gallery insert, scan broadcast and success toast follow only a completed copy.
			if (copied) {
				try {
					// Adds the copy to the system gallery, titled with the current time in
					// milliseconds; the scan broadcast then asks the media scanner to index the
					// new file path.
					MediaStore.Images.Media.insertImage(getActivity()
							.getContentResolver(), newPath, System.currentTimeMillis()
							+ "", null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				getActivity().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + newPath)));
				ToastUtils.showShort("文件保存成功！");
			}
		}
	}

	/**
	 * 初始化dialog
	 */
	public void initDialogCheck() {
		// Builds a bottom-anchored, cancelable dialog on a transparent background; all four of its
		// buttons route to this activity's onClick.
		dialogCheck = DialogPlus.newDialog(getActivity()).setContentHolder(new ViewHolder(R.layout.dialog_img_send)).setCancelable(true).setGravity(Gravity.BOTTOM).setBackgroundColorResId(R.color.transparent).create();
		View view = dialogCheck.getHolderView();
		Button btn_dialog_cancel = (Button) view
				.findViewById(R.id.btn_dialog_cancel);
		btn_send_friend = (Button) view.findViewById(R.id.btn_send_friend);
		btn_share_weixin = (Button) view.findViewById(R.id.btn_share_weixin);
		btn_save_local = (Button) view.findViewById(R.id.btn_save_local);
		btn_send_friend.setOnClickListener(this);
		btn_share_weixin.setOnClickListener(this);
		btn_save_local.setOnClickListener(this);
		btn_dialog_cancel.setOnClickListener(this);
	}
	/**
	 * 分享到微信朋友圈
	 */
	private void sendWX() {
		if (!api.isWXAppInstalled()) {
			ToastUtils.showShort(getString(R.string.wx_no_install));
		} else {
			// Decodes the full image from mUri's file path, and returns silently if there is no
			// URI or decoding fails.
			Bitmap bmp = mUri == null ? null : BitmapFactory.decodeFile(mUri.getPath());
			if (bmp == null) {
				return;
			}
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The thumbnail is scaled from bmp before bmp is recycled on the next line.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = Utils.buildTransaction("img");
			req.message = msg;
			// Posts to the WeChat timeline scene rather than to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}
}
