/*
 * Reads one stack frame of the current thread at a fixed depth of four.
 */
package com.xz.rrx.utils;

/**
 * 其他未归类的 工具
 */
public class OtherUtils {
    private OtherUtils() {

    }

    // 下标 4 取决于调用层级
    public static StackTraceElement getCallerStackTraceElement() {
        return Thread.currentThread().getStackTrace()[4];
    }


}
