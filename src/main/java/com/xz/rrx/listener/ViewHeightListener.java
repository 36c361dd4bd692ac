package com.xz.rrx.listener;

/**
 * Reports a single height value whenever a view's height changes.
 */
public interface ViewHeightListener {
    void onChenge(int height);
}
