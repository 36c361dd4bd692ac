package com.xz.rrx.listener;

/**
 * Success-only callback with no payload, used by CallUtils.handleCall.
 */
public interface MCallListener {
    void onSuccess();
}
