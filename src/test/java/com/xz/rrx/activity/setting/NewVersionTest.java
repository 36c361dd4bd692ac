package com.xz.rrx.activity.setting;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xz.rrx.R;
import com.xz.rrx.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The new version: the update check, the offer and the download of the package. */
public class NewVersionTest extends SettingTestBase {

    /** Puts a file on the server's file store (Qiniu's form upload) and returns where its CDN serves it. */
    private static String upload(String key, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "qiniu").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B0undary");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("--B0undary\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\nrrx-local:test:test\r\n"
                    + "--B0undary\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                    + "--B0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"rrx.apk\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            o.write(data);
            o.write("\r\n--B0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return server.url() + key;
    }

    @Test
    public void aNewerVersionIsOfferedAndItsPackageDownloadedAndInstalled() throws Exception {
        byte[] apk = "PK\u0003\u0004 rrx 2.0".getBytes(StandardCharsets.ISO_8859_1);
        String url = upload("apk/rrx-2.0.apk", apk);
        SettingActivity s = settings(MANAGER);
        JsonObject version = server.store.row("app_versions", "android");
        JsonObject before = new JsonParser().parse(version.toString()).getAsJsonObject();
        Application app = RuntimeEnvironment.getApplication();
        // the host binds the service as the system would
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        try {
            synchronized (server.store) {
                version.addProperty("version", "999");
                version.addProperty("versionShort", "2.0");
                version.addProperty("changelog", "新增日程提醒");
                version.addProperty("installUrl", url);
            }
            click(s, R.id.lin_about);
            AboutActivity about = next(s, AboutActivity.class);
            click(about, R.id.lin_new_version);
            NewVersionActivity nv = next(about, NewVersionActivity.class);
            waitUntil("offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("v2.0", text(nv, R.id.text_version_code));
            assertEquals("新增日程提醒", text(nv, R.id.text_message));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(nv.getString(R.string.toast_download), toast());

            Intent[] install = new Intent[1];
            waitUntil("installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                    && "application/vnd.android.package-archive".equals(install[0].getType()));
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        } finally {
            synchronized (server.store) {
                server.store.table("app_versions").put("android", before);
            }
        }
    }
}
