package com.xz.rrx.mvp.presenters;

import android.content.Intent;

import com.xz.rrx.mvp.views.BaseView;

/**
 * Lifecycle hooks, plus view and intent attachment, for MVP presenters.
 */
public interface Presenter {

    void onCreate();

    void onStart();

    void onStop();

    void attachView(BaseView baseView);

    void attachIncomingIntent(Intent intent);


}
