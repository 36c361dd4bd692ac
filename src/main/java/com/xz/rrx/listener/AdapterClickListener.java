package com.xz.rrx.listener;

/**
 * Click callback on an adapter row, passing that row's data.
 */
public interface AdapterClickListener<T> {
    void onClick(T data);
}
