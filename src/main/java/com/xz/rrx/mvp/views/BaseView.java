package com.xz.rrx.mvp.views;

import android.content.Context;

/**
 * A screen a presenter drives.
 */
public interface BaseView {
    Context getContext();
}
