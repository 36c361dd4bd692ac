package com.xz.rrx.listener;

/**
 * Callback for a delete action on the given item.
 */
public interface DeleteClickListener<T> {
    void onClick(T item);
}
