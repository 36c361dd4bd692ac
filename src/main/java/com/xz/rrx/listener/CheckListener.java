package com.xz.rrx.listener;

/**
 * Reports an item together with its new checked state.
 */
public interface CheckListener<T> {
    void onChecked(T data, boolean ischecked);
}
