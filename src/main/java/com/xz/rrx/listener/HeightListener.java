package com.xz.rrx.listener;

/**
 * Callback receiving max_height_id and min_height as plain ints.
 */
public interface HeightListener {
    void onHeight(int max_height_id,int min_height);
}
