package com.xz.rrx.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xz.rrx.App;

/**
 * Toasts on the application context. A call from a background thread is shown on the main thread.
 */
public class ToastUtils {

    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getContext(), message, duration).show();
                }
            });
        }
    }
}
