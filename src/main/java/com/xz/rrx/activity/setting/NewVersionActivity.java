/*
 * Shows the installed version and asks FIR.checkForUpdateInFIR for the latest release. It fills
 * the screen with that release's version, time and changelog, and offers an update when the remote
 * build number is higher. Confirming the dialog builds a ServiceConnection, then starts and binds
 * DownloadService. On connection, the install URL is handed to the download binder and the
 * download begins.
 */
package com.xz.rrx.activity.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.VersionBean;
import com.xz.rrx.service.DownloadService;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewVersionActivity extends BaseActivity {

    private TextView text_version_local;
    private TextView text_version;
    private TextView text_time;
    private TextView text_message;
    private DownloadService.DownloadBinder binder;
    private ServiceConnection conn = null;
    /**
     * Set by the connection callbacks; true between onServiceConnected and onServiceDisconnected.
     */
    private boolean isBinded = false;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.new_version_message));
        text_version = get(R.id.text_version_code);
        text_time = get(R.id.text_time);
        text_message = get(R.id.text_message);
        text_version_local = get(R.id.text_version);

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_new_version;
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
        firUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        text_version_local.setText(Utils.getAPPVersionName(getActivity()));
    }

    private void initService(final String apkUrl) {
        // On connect, the binder receives the URL captured when the connection was built, then the
        // download starts; nothing runs before binding completes.
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                isBinded = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DownloadService.DownloadBinder) service;
                isBinded = true;
                binder.addUrl(apkUrl);
                binder.start();
            }
        };
    }

    public void showUpdateDialog(String versionChange, final String url) {

        // The dialog is shown only when isDisplay is true; otherwise the update offer is skipped
        // silently.
        if (isDisplay) {
            // The changelog is HTML-escaped before it is placed inside the HTML markup.
            // String.valueOf turns a null changelog into the text "null".
            DialogUtils.showDialogContact(getActivity(), "人人销有新的更新，是否去更新？" +
                    "<br/><br/><font color=\"#1992F5\">更新内容：<br/>" + TextUtils.htmlEncode(String.valueOf(versionChange)) + "</font>", getString(R.string.update));
            DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
                @Override
                public void confirmClick() {
                    // initService must run before bindService, which needs conn built.
                    // startService first keeps the service running on its own, even after this
                    // activity unbinds.
                    initService(url);
                    Intent it = new Intent(getActivity(), DownloadService.class);
                    startService(it);
                    bindService(it, conn, BIND_AUTO_CREATE);
                    ToastUtils.showShort(getString(R.string.toast_download));

                }
            });

        }
    }

    private void firUpdate() {
        FIR.checkForUpdateInFIR("YOUR_FIR_API_TOKEN", new VersionCheckCallback() {


            @Override
            public void onSuccess(String versionJson) {

                Gson gson = new Gson();

                VersionBean appVersion = gson.fromJson(versionJson, VersionBean.class);
                handleData(appVersion);

                // Compares the remote "version" field, parsed as an integer build number, with the
                // local version code. Example: remote "12" against local 11 shows the dialog; 11
                // against 11 does not.
                if (Integer.parseInt(appVersion.getVersion()) > Utils.getAPPVersionCode(getActivity())) {
                    showUpdateDialog(appVersion.getChangelog(),appVersion.getInstallUrl());
                }

            }

            @Override
            public void onFail(Exception exception) {

                LogUtils.d("check fir.im fail! \n" + exception.getMessage());

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

        });
    }

    private void handleData(VersionBean data) {
        text_version.setText("v" + data.getVersionShort());
        text_time.setText(getTime(data.getUpdated_at()));
        text_message.setText(data.getChangelog());
    }

    private String getTime(long time) {
        LogUtils.e(time + " ");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The update time is taken as seconds and multiplied by 1000 for Date, which expects
        // milliseconds; for example, 1500 becomes 1,500,000 ms, formatted in the device's default
        // time zone.
        Date date = new Date(time * 1000);//如果不需要转化为毫秒，可以将Long类型数据直接传入
        LogUtils.e(date.getTime() + " ");
        return sdf.format(date);
    }
}
