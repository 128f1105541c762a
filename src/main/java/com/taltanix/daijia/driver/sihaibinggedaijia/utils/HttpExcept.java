/*
 * Logs a failed HTTP request and shows a generic network-failure toast; the exception detail goes
 * only to the log.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.content.Context;

import com.litesuits.android.log.Log;
import com.litesuits.http.exception.HttpException;

/**
 * 网络请求失败时提示用户
 */
public class HttpExcept {

    private final Context context;

    public HttpExcept(Context context) {
        this.context = context;
    }

    public void handleException(HttpException e) {
        // String.valueOf keeps a null exception from throwing here.
        Log.e("HttpExcept", String.valueOf(e));
        ToastUtil.showMessage(context, "网络连接失败，请检查网络");
    }
}
