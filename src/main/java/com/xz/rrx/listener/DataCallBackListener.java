package com.xz.rrx.listener;

/**
 * Typed result on success, or a code and message on failure.
 */
public interface DataCallBackListener<T> {
    void onSuccess(T result);

    void onFailure(String code, String msg);
}
