// Stand-in for the WeChat SDK's API handle.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer, carried by the intent that opened the app's entry screen, to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
