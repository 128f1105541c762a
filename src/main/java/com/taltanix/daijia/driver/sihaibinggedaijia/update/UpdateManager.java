/*
 * Asks the server whether a build newer than the installed versionCode exists and, if so, shows a
 * dialog whose download button opens the returned url. checkUpdate clears the stopped flag and
 * starts the request. stopCheck sets the flag and dismisses any open dialog, so a reply arriving
 * after stopCheck shows nothing. The silent flag only hides the up-to-date and failure toasts; a
 * newer version is offered either way.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.CommonResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;

import java.util.LinkedHashMap;

/**
 * 检查新版本，有新版本时弹窗提示下载
 */
public class UpdateManager {
    private Context mContext;
    private HttpAsyncExecutor asyncExecutor;
    private AlertDialog dialog;
    /**
     * Set by stopCheck, cleared at the start of each checkUpdate and read by the callbacks when
     * the reply arrives.
     */
    private boolean stopped;

    public UpdateManager(Context context) {
        mContext = context;
        // One executor is reused by every check of this instance.
        asyncExecutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(context));
    }

    /**
     * @param silent true 时没有新版本或检查失败都不提示
     */
    public void checkUpdate(final boolean silent) {
        stopped = false;
        // Final, so the callback compares against the same installed code that was sent.
        final int versionCode = getVersionCode();
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("versionCode", String.valueOf(versionCode));
        // Added last, computed from the entries already put.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("checkVersion"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        asyncExecutor.execute(request, new HttpModelHandler<CommonResult>() {
            @Override
            protected void onSuccess(CommonResult result, Response res) {
                if (stopped) {
                    return;
                }
                // A prompt needs code 0 and a data value that is neither null nor JSON null; any
                // other reply falls through to the up-to-date branch.
                if (result != null && result.code == 0 && result.data != null && !result.data.isJsonNull()) {
                    VersionInfo version = GsonProvider.getInstance().fromJson(result.data, VersionInfo.class);
                    // Only a strictly greater code prompts: a server code of 12 against an
                    // installed 12 falls through to the toast.
                    if (version.versionCode > versionCode) {
                        showUpdate(version);
                        return;
                    }
                }
                // Also reached when the server returns an error code, so a non-silent check then
                // reports up to date.
                if (!silent) {
                    ToastUtil.showMessage(mContext, "当前已是最新版本");
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                // Failures are shown only for non-silent checks that have not been stopped.
                if (!silent && !stopped) {
                    ToastUtil.showMessage(mContext, "检查更新失败");
                }
            }
        });
    }

    private void showUpdate(final VersionInfo version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("发现新版本 " + version.versionName);
        builder.setMessage(version.description);
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The download itself is handed to whatever app handles ACTION_VIEW for the url.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
            }
        });
        builder.setNegativeButton("以后再说", null);
        // Kept so stopCheck can dismiss it; a later showUpdate replaces the reference.
        dialog = builder.show();
    }

    public void stopCheck() {
        stopped = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int getVersionCode() {
        try {
            // On lookup failure 0 is sent, so any positive server versionCode counts as newer.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Filled from result.data by Gson, matching field names.
     */
    static class VersionInfo {
        int versionCode;
        String versionName;
        String url;
        String description;
    }
}
