/*
 * Turns an image file into a square one. cropImage decodes the file and, if width and height
 * differ, calls centerSquareScaleBitmap with the shorter side, which keeps the centre square. It
 * then writes the result through saveBitmapFile as a PNG in the folder given by
 * RecordUtils.getImgFile. An image that is already square comes back as the same File.
 */
package com.xz.rrx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {
    /**
     * 居中裁剪方形图片
     */
    public static File cropImage(File file) {
        File cropFile = file;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width != height) {
            // The edge is the shorter side, so a 400x300 image gives 300 and yields a 300x300
            // file.
            int cropWidth = width > height ? height : width;
            Bitmap cropBitmap = centerSquareScaleBitmap(bitmap, cropWidth);
            cropFile = saveBitmapFile(cropBitmap);
        }

        return cropFile;
    }

    /**
     * 居中裁剪 工具
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // A null bitmap or a non-positive edge returns null. Any exception while scaling or
        // cutting returns null too.
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }

        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();

        // Scaling and cropping happen only when neither side is shorter than edgeLength; otherwise
        // the input bitmap is returned unchanged.
        if (widthOrg >= edgeLength && heightOrg >= edgeLength) {
            //压缩到一个最小长度是edgeLength的bitmap
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;

            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }

            //从图中截取正中间的正方形部分。
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;

            try {
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }

        return result;
    }

    /**
     * 保存Bitmap 为文件
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        // The file name is the current time in milliseconds, so two saves within the same
        // millisecond share one path.
        File file = new File(RecordUtils.getImgFile().getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }
}
