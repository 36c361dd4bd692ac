package com.xz.rrx.utils;

import android.util.Log;

/**
 * Log output tagged with the prefix and the calling class and line. Debug output only while
 * allowD is set.
 */
public class LogUtils {
    public static String customTagPrefix = "";
    public static boolean allowD = true;

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return customTagPrefix + className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
    }

    public static void d(String content) {
        if (allowD) Log.d(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }
}
