package com.xz.rrx.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.bean.EvenPushBean;

import de.greenrobot.event.EventBus;

/**
 * JPush's broadcasts. A received push tells the main screen that new messages wait (EvenPushBean);
 * a tapped notification opens the main screen with the push's extras, which names the screen to open.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent main = new Intent(context, MainActivity.class);
            if (intent.getExtras() != null) main.putExtras(intent.getExtras());
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(main);
        } else {
            EventBus.getDefault().post(new EvenPushBean());
        }
    }
}
