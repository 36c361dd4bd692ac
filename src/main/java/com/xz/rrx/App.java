/*
 * Sets up the process once at start: it stores the application context in a static field and
 * switches the app's resources to the language saved in preferences. It then starts, in order, the
 * DBFlow database, the RongIM chat kit with three custom message types and their display
 * templates, JPush and the Baidu map SDK.
 */
package com.xz.rrx;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.xz.rrx.activity.message.ry.ApplyTaskMessage;
import com.xz.rrx.activity.message.ry.ProductMessage;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.message.ry.TaskMessage;
import com.xz.rrx.activity.message.ry.provide.ApplyTaskMessageProvide;
import com.xz.rrx.activity.message.ry.provide.ProductMessageProvide;
import com.xz.rrx.activity.message.ry.provide.TaskMessageProvide;
import com.xz.rrx.utils.PreferenceUtils;

import java.util.Locale;

import io.rong.imkit.RongIM;

/**
 * The application. It keeps the application context for code that has no screen at hand.
 */
public class App extends Application {
    /**
     * Set in onCreate and read through getContext; it is null until the application has been
     * created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The language saved in the settings: "en" is English, else Chinese (as the settings read it).
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = "en".equals(PreferenceUtils.getInstance(this).getStringParam("cur_language")) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
        // The changed configuration only takes effect once it is written back, so resources read
        // after this use the chosen locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        FlowManager.init(this);
        // The kit is started before any type or template is registered, and each message class
        // below is paired with a Provide template that is registered after all three types.
        RongIM.init(this);
        RongCloudEvent.init(this);
        RongIM.registerMessageType(TaskMessage.class);
        RongIM.registerMessageType(ApplyTaskMessage.class);
        RongIM.registerMessageType(ProductMessage.class);
        RongIM.registerMessageTemplate(new TaskMessageProvide());
        RongIM.registerMessageTemplate(new ApplyTaskMessageProvide());
        RongIM.registerMessageTemplate(new ProductMessageProvide());
        JPushInterface.init(this);
        SDKInitializer.initialize(this);
    }
}
