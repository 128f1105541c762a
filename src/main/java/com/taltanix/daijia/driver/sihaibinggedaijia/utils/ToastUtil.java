/*
 * Shows a toast by checking whether the caller runs on the main looper: if it does, the toast is
 * made and shown at once; otherwise the same toast is posted to a new Handler on the main looper.
 * The two-argument overload fixes the duration to Toast.LENGTH_SHORT.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，可在任意线程调用
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }
}
