/*
 * Installs itself as the process-wide uncaught exception handler, logging each crash and then
 * passing it on to the handler that was installed before it.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：记录日志后交给原来的处理器。多次创建只安装一次
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        // Locking on the class and skipping when a CrashHandler is already installed means a
        // second instance never chains to the first, so crashes are not logged twice.
        synchronized (CrashHandler.class) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            if (!(current instanceof CrashHandler)) {
                defaultHandler = current;
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // Without a previous handler the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
