package com.xz.rrx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.xz.rrx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies a file. Returns 0 on success and -1 on failure.
     */
    public static int CopySdcardFile(String fromFile, String toFile) {
        try {
            InputStream in = new FileInputStream(fromFile);
            OutputStream out;
            try {
                out = new FileOutputStream(toFile);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
                out.close();
            }
            return 0;
        } catch (Exception e) {
            LogUtils.e("copy " + fromFile + " " + e.getMessage());
            return -1;
        }
    }

    /**
     * Path of the default avatar image, written once to the app's files from the app's default
     * image.
     */
    public static String getDefaultImg(Context context) {
        File file = new File(context.getFilesDir(), "default_img.png");
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_default);
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                LogUtils.e("default img " + e.getMessage());
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * A video's thumbnail of the given kind (MediaStore.Video.Thumbnails), scaled to width x
     * height; null if no frame can be read.
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) return null;
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
