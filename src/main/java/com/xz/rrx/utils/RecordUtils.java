/*
 * Finds three folders on external storage, for audio, video and images, and creates each when it
 * is missing. It lists the .amr and .mp4 recordings in those folders as RecordBean objects, with
 * durations measured through MediaPlayer. It also formats seconds and byte counts as text and maps
 * file extensions to a broad MIME type. The static File fields keep the last folder that was
 * built.
 */
package com.xz.rrx.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.bean.FileBean;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 录音相关的工具类
 */
public class RecordUtils {

    /**
     * These fields stay null until their getter runs while storage is mounted. When it is not
     * mounted, the getter returns whatever value was set before, which may be null.
     */
    public static File myRecAudioDir;// 存放路径
    public static File myRecVideoDir;// 存放路径
    public static File myRecImageDir;// 存放路径

    /**
     * The folder names are relative to the external storage root.
     */
    public static String recordPath = "record_audio";
    public static String recordVideoPath = "record_video";
    public static String imgPath = "rrx_img";

    /**
     * 根据给定的秒数 获取 对应的 时间的 字符串<br/>
     * 如果没有 时,秒,则补零<br/>
     * 如:00:00:00<br/>
     * 返回格式：<br/>
     * 秒 = 时间[0]--分 = 时间[1]--时 = 时间[2]<br/>
     *
     * @param sec 秒
     * @return
     */
    public static String[] getTime(int sec) {
        // Worked example: sec = 3725 gives min = 62, ss = 5, then min = 62 % 60 = 2 and hour = 1,
        // so the result is ["05", "02", "01"].
        String[] arrayStr = new String[3];

        int min = sec / 60; // 分

        int ss = sec % 60; // 秒
        min = min < 60 ? sec / 60 : min % 60; // 时间达到 60 分钟以上后，分钟则 减去 [该秒数 除 60 所得到的 小时的整数点时间]
        // 即：恒小于 60
        int hour = sec / 3600; // 时

        arrayStr[0] = ss > 9 ? ss + "" : "0" + ss;
        arrayStr[1] = min > 9 ? min + "" : "0" + min;
        arrayStr[2] = hour > 9 ? hour + "" : "0" + hour;

        return arrayStr;
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());

    }

    /**
     * mkdir creates only the last level, below the storage root.
     */
    public static File getRecordFilePath() {
        if (hasSDCard()) {
            myRecAudioDir = new File(Environment.getExternalStorageDirectory(),
                    recordPath);
            if (!myRecAudioDir.exists()) {

                myRecAudioDir.mkdir();

            }

        }
        return myRecAudioDir;
    }

    public static File getRecordVideoFile() {
        if (hasSDCard()) {
            myRecVideoDir = new File(Environment.getExternalStorageDirectory(),
                    recordVideoPath);
            if (!myRecVideoDir.exists()) {

                myRecVideoDir.mkdir();

            }

        }
        return myRecVideoDir;
    }

    public static File getImgFile() {
        if (hasSDCard()) {
            myRecImageDir = new File(Environment.getExternalStorageDirectory(),
                    imgPath);
            if (!myRecImageDir.exists()) {

                myRecImageDir.mkdir();

            }

        }
        return myRecImageDir;
    }

    /**
     * 获取指定目录下的所有.amr录音文件
     */
    public static List<RecordBean> getRecordFiles(Context context) {
        List<RecordBean> recordPathList = new ArrayList<RecordBean>();
        if (RecordUtils.hasSDCard()) {
            RecordUtils.getRecordFilePath();
            File[] files = RecordUtils.getRecordFilePath().listFiles();
            // listFiles returns null when the folder is missing or unreadable, and then the list
            // comes back empty.
            if (files == null)
                return recordPathList;
            for (int i = 0; i < files.length; i++) {
                // The extension starts at the first dot, and case is ignored. "talk.AMR" matches,
                // while "talk.old.amr" gives ".old.amr" and is skipped.
                if (files[i].getName().indexOf(".") >= 0) {
                    String extension = files[i].getName().substring(
                            files[i].getName().indexOf("."));
                    if (extension.toLowerCase().equals(".amr")) {
                        // Each .amr file gives one RecordBean holding its name, last-modified time
                        // and duration in milliseconds, with a single FileBean that carries the
                        // absolute path.
                        RecordBean recordFile = new RecordBean();
                        FileBean bean = new FileBean();
                        List<FileBean> data = new ArrayList<>();
                        recordFile.setDescription(files[i].getName());
                        recordFile.setCreated_at(TimeMethod.getTimeStrFromMillis(files[i].lastModified()));
                        recordFile.setDuration(getRecordDuration(context, files[i].getAbsolutePath()) + ""); //毫秒
                        bean.setUrl(files[i].getAbsolutePath());
                        bean.setFilename(files[i].getName());
                        bean.setDuration(getRecordDuration(context, files[i].getAbsolutePath()) + ""); // 毫秒
                        bean.setCreated_at(TimeMethod.getTimeStrFromMillis(files[i].lastModified()));

                        data.add(bean);
                        recordFile.setAudio(data);
                        recordPathList.add(recordFile);
                    }
                    // Sorts in descending order of the created_at strings.
                    Collections.sort(recordPathList, new Comparator<RecordBean>() {
                        @Override
                        public int compare(RecordBean bean1, RecordBean bean2) {
                            int flag = 0;
                            flag = bean1.getCreated_at().compareTo(bean2.getCreated_at());
                            return flag * -1;
                        }
                    });
                }
            }
        }
        return recordPathList;
    }

    /**
     * 获取指定目录下的所有.mp4视频文件
     */
    public static List<RecordBean> getRecordVideoFiles(Context context) {
        // Works like getRecordFiles, but for .mp4 files in the video folder, and puts the FileBean
        // list in setVideo.
        List<RecordBean> recordPathList = new ArrayList<RecordBean>();
        if (RecordUtils.hasSDCard()) {
            RecordUtils.getRecordVideoFile();
            File[] files = RecordUtils.getRecordVideoFile().listFiles();
            if (files == null)
                return recordPathList;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().indexOf(".") >= 0) {
                    String extension = files[i].getName().substring(
                            files[i].getName().indexOf("."));
                    if (extension.toLowerCase().equals(".mp4")) {
                        RecordBean recordFile = new RecordBean();
                        FileBean bean = new FileBean();
                        List<FileBean> data = new ArrayList<>();
                        recordFile.setDescription(files[i].getName());
                        recordFile.setCreated_at(TimeMethod.getTimeStrFromMillis(files[i].lastModified()));
                        recordFile.setDuration(getRecordDuration(context, files[i].getAbsolutePath()) + "");  //毫秒
                        bean.setUrl(files[i].getAbsolutePath());
                        bean.setFilename(files[i].getName());
                        bean.setDuration(getRecordDuration(context, files[i].getAbsolutePath()) + ""); //毫秒
                        bean.setCreated_at(TimeMethod.getTimeStrFromMillis(files[i].lastModified()));

                        data.add(bean);
                        recordFile.setVideo(data);
                        recordPathList.add(recordFile);
                    }

                    Collections.sort(recordPathList, new Comparator<RecordBean>() {
                        @Override
                        public int compare(RecordBean bean1, RecordBean bean2) {
                            int flag = 0;
                            flag = bean1.getCreated_at().compareTo(bean2.getCreated_at());
                            return flag * -1;
                        }
                    });
                }
            }
        }
        return recordPathList;
    }

    public static int getRecordDuration(Context context, String filePath) {

        // MediaPlayer.create returns null when the file cannot be prepared, and then the duration
        // is 0. The player is released once the duration has been read.
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
        int duration = 0;
        if (mp != null) {
            duration = mp.getDuration();
            mp.release();
        }
        return duration;

    }

    /**
     * 获取 时：分：秒
     */
    public static String getRecordTime(Context context, String filePath) {
        int duration = getRecordDuration(context, filePath); // 毫秒
        // For example, 3725000 ms becomes 3725 seconds and gives "01:02:05".
        String[] dur = getTime(duration / 1000);
        return dur[2] + ":" + dur[1] + ":" + dur[0];
    }

    /**
     * 获取文件大小的显示字符串
     *
     * @param size 文件字节数
     */
    public static String setFileSize(long size) {
        String sizeText;
        DecimalFormat df = new DecimalFormat("###.##");
        // Worked example: 512000 bytes is about 0.49 MB, so the KB branch gives "500KB". 1572864
        // bytes gives "1.5M", because "###.##" drops trailing zeros.
        float mb = ((float) size / (float) (1024 * 1024));
        if (mb < 1.0) {
            float kb = (float) size / (float) 1024;
            sizeText = df.format((new Float(kb).doubleValue())) + "KB";

        } else {
            sizeText = df.format((new Float(mb).doubleValue())) + "M";
        }
        return sizeText;
    }

    public static String getMIMEType(File f) {
        String type = null;
        String end = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();
        if (end.equals("mp3") || end.equals("aac") || end.equals("aac") || end.equals("amr") || end.equals("mpeg") || end.equals("mp4")) {
            type = "audio";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
            type = "image";
        } else {
            type = "*";
        }
        type += "/*";
        return type;
    }


    /**
     * This is an instance method, so it needs a RecordUtils object. For example, 1536 gives
     * "1.50K", and 0 gives ".00B" because "#.00" prints no leading zero.
     */
    public String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS / 1024.0) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS / 1048576.0) + "M";
        } else {
            fileSizeString = df.format(fileS / 1073741824.0) + "G";
        }
        return fileSizeString;
    }

    public int FileSize(long FileS) {
        // The division applies before the cast, so FileS is divided as a long and the whole
        // megabyte count is then narrowed to int.
        int sizeM = (int) (FileS / 1048576);

        // For example, 3000000 bytes gives 2.
        return sizeM;
    }
}
