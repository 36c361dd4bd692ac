// Stand-in for the Baidu map SDK's initializer (no renderer or key check here).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** Kept so the stand-in matches the SDK's call order; nothing needs preparing. */
    public static void initialize(Context context) {
    }
}
