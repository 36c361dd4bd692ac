package com.xz.rrx.listener;

/**
 * Row click callback that also passes the row's position.
 */
public interface AdapterItemClickListener<T> {
    void onClick(T t, int position);
}
