/*
 * Bound clients queue urls through DownloadBinder and call start, which runs one worker thread
 * that drains the queue. For each url the worker streams the body to a file and shows progress in
 * a single ongoing notification. It then clears the notification and either opens the installer or
 * shows an error toast. The worker and start share mUrls, whose lock also guards mThread. When the
 * queue is empty, the service stops itself.
 */
package com.xz.rrx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.xz.rrx.R;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * Downloads the given update packages one after another on a background thread, shows the
 * progress in a notification and opens the installer for each finished package.
 */
public class DownloadService extends Service {
    /**
     * Every download uses this one id, so each progress update replaces the previous one and a
     * single cancel clears it.
     */
    private static final int NOTIFY_ID = 1001;
    private static final String CHANNEL_ID = "download";
    /**
     * Urls still to fetch. Its monitor also guards mThread.
     */
    private final LinkedList<String> mUrls = new LinkedList<>();
    private final DownloadBinder mBinder = new DownloadBinder();
    private Thread mThread;
    private NotificationManager mNotificationManager;

    public class DownloadBinder extends Binder {
        public void addUrl(String url) {
            synchronized (mUrls) {
                mUrls.add(url);
            }
        }

        /** Starts downloading the queued urls, unless a download is already running. */
        public void start() {
            synchronized (mUrls) {
                // A worker counts as running until it finds the queue empty and clears mThread
                // under this lock. A url added before that point is taken by the running worker; a
                // url added after it starts a new thread.
                if (mThread == null || !mThread.isAlive()) {
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadAll();
                        }
                    });
                    mThread.start();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
    }

    private void downloadAll() {
        while (true) {
            String url;
            synchronized (mUrls) {
                url = mUrls.poll();
                // Clearing mThread under the same lock as the empty poll lets the next start call
                // spawn a new worker.
                if (url == null) mThread = null;
            }
            if (url == null) break;
            File file = download(url);
            // This also runs after a failed download, so the progress bar does not stay on screen.
            mNotificationManager.cancel(NOTIFY_ID);
            if (file != null) {
                install(file);
            } else {
                ToastUtils.showShort(getString(R.string.error_message));
            }
        }
        stopSelf();
    }

    /** Saves the url's content to the app's download folder; null on failure. */
    private File download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            OutputStream out = null;
            File file;
            try {
                // Allows 15 s to connect and 30 s per read. A timeout throws, and the method then
                // returns null.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtils.e("download " + url + " " + conn.getResponseCode());
                    return null;
                }
                // The length is -1 when the response has none. In that case percent stays at 0 and
                // the progress bar is indeterminate.
                long total = conn.getContentLength();
                File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // getExternalFilesDir returns null when external storage is unavailable, so
                // internal storage is used instead.
                if (dir == null) dir = getFilesDir();
                dir.mkdirs();
                String name = Uri.parse(url).getLastPathSegment();
                // A url path ending in /files/app.apk saves to app.apk, and a path with no segment
                // falls back to update.apk. An existing file with the same name is overwritten.
                file = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long done = 0;
                int len, shown = -1;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // The sum is computed in long, so large sizes do not overflow: total 2,000,000
                    // and done 500,000 give 25. Posting only on change limits updates to 101 for a
                    // known length and one for an unknown length.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != shown) {
                        shown = percent;
                        notifyProgress(percent, total <= 0);
                    }
                }
            } finally {
                // This runs on success and on the early return. An exception thrown while closing
                // is caught below and makes the method return null.
                if (in != null) in.close();
                if (out != null) out.close();
                conn.disconnect();
            }
            return file;
        } catch (Exception e) {
            LogUtils.e("download " + url + " " + e.getMessage());
            return null;
        }
    }

    private void notifyProgress(int percent, boolean indeterminate) {
        // On Android O and later, the builder uses the channel created in onCreate.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(indeterminate ? "" : percent + "%")
                .setProgress(100, percent, indeterminate)
                .setOngoing(true);
        mNotificationManager.notify(NOTIFY_ID, builder.build());
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // A Service is not an Activity context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
