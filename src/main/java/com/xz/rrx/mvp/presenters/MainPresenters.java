package com.xz.rrx.mvp.presenters;

import android.content.Intent;

import com.google.gson.Gson;
import com.xz.rrx.activity.notice.bean.MessageState;
import com.xz.rrx.bean.UpdateVersionBean;
import com.xz.rrx.bean.VersionBean;
import com.xz.rrx.data.TaskApi;
import com.xz.rrx.mvp.views.BaseView;
import com.xz.rrx.mvp.views.MainView;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.Utils;

import im.fir.sdk.FIR;
import im.fir.sdk.VersionCheckCallback;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

/**
 * Main-screen presenter. It checks the app version once on create and the unread message count on
 * every resume.
 */
public class MainPresenters implements Presenter {
    private MainView mMainView;
    private TaskApi mTaskApi;
    private Call<MessageState> mCall;

    private Intent mIntent;

    @Override
    public void onCreate() {
        mTaskApi = TaskApi.getInstance();
        checkVersion();
    }

    @Override
    public void onStart() {

    }
    /**
     * onResume is not part of Presenter, so the view has to call it directly.
     */
    public void onResume() {
        getMessage();
    }

    @Override
    public void onStop() {
        // mCall stays null until the first getMessage, so stopping before any resume is allowed.
        if(mCall != null){
            mCall.cancel();
        }
    }

    @Override
    public void attachView(BaseView baseView) {
        mMainView = (MainView)baseView;
    }

    @Override
    public void attachIncomingIntent(Intent intent) {
        mIntent = intent;
    }


    private void firUpdate(){
        FIR.checkForUpdateInFIR("YOUR_FIR_API_TOKEN", new VersionCheckCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String versionJson) {
                Gson gson = new Gson();
                // The update dialog is shown only while a view is attached.
                VersionBean appVersion = gson.fromJson(versionJson, VersionBean.class);
                if (mMainView != null) {
                    mMainView.showUpdateDialog(appVersion.getChangelog(), appVersion.getInstallUrl());
                }
            }

            @Override
            public void onFail(Exception exception) {
                LogUtils.d("check fir.im fail! \n" + exception.getMessage());
            }

            @Override
            public void onFinish() {
            }

        });

    }

    public void  getMessage(){
        mCall = mTaskApi.getMessageState();
        mCall.enqueue(new Callback<MessageState>() {
            @Override
            public void onResponse(Response<MessageState> response, Retrofit retrofit) {
                // The body is read only when checkResponse returns false.
                if(!ErrorUtil.checkResponse(response)){
                    if(response.body().getCode() == 0){
                        mMainView.setMessageCount(response.body().getData().getNew_count());
                    }else{
                        ErrorUtil.handleError(mMainView.getContext(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(mMainView.getContext(),t.getLocalizedMessage(),false);
            }
        });
    }

    private void checkVersion(){
        // The server's version code is parsed as an int and compared with the installed one. For
        // example, "12" against installed 11 triggers the FIR check. A non-numeric code throws
        // NumberFormatException.
        mTaskApi.checkVersion().subscribe(new Action1<UpdateVersionBean>() {
            @Override
            public void call(UpdateVersionBean updateVersionBean) {
                if(updateVersionBean != null){
                    if(Integer.parseInt(updateVersionBean.getCode()) > Utils.getAPPVersionCode(mMainView.getContext())){
                        firUpdate();
                    }
                }

            }
        });
    }
}
