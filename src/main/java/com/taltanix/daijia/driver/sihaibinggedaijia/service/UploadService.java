/*
 * Reports the driver's position and status to the server on a worker thread for each matching
 * intent. Stored LocationInfo rows for the driver are sent in the order findByDriverID returns
 * them, and each row is deleted only after the server accepts it. The first failure stops the
 * batch, so the rest stay for the next intent. With no stored rows, the last location kept by
 * DriverApp is sent once instead. Nothing is sent when getDriverInfo returns null.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.LocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.CommonResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 上传司机状态和位置：先传本地未上传的定位记录，传成功的删除；没有记录时传最后的位置
 */
public class UploadService extends IntentService {
    public static final String ACTION_UPLOAD_DRIVER_STATUS = "com.taltanix.daijia.driver.sihaibinggedaijia.ACTION_UPLOAD_DRIVER_STATUS";

    public UploadService() {
        super("UploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored.
        if (intent == null || !ACTION_UPLOAD_DRIVER_STATUS.equals(intent.getAction())) {
            return;
        }
        DriverApp app = DriverApp.getInstance();
        DriverInfo driver = app.getDriverInfo();
        if (driver == null) {
            return;
        }
        // One blocking client serves every upload of this intent; onHandleIntent runs off the main
        // thread, which the synchronous execute requires.
        LiteHttpClient client = LiteHttpClient.newApacheHttpClient(this);
        List<LocationInfo> infos = LocationInfo.findByDriverID(driver.id);
        if (infos.isEmpty()) {
            Location last = app.getLastUploadLocation();
            if (last != null) {
                // Its result is ignored, since there is no stored row to delete on this path.
                upload(client, driver, last.getLatitude(), last.getLongitude(), last.getAccuracy(), last.getTime());
            }
            return;
        }
        for (LocationInfo info : infos) {
            if (!upload(client, driver, info.latitude, info.longitude, info.accuracy, info.locationTime)) {
                // Stopping at the first failure keeps that row and every later one for the next
                // run.
                break;
            }
            // Reached only after upload returned true, so a row is removed only once the server
            // has accepted it.
            info.delete();
        }
    }

    /**
     * Returns true only for an HTTP success whose JSON body parses to a CommonResult with code 0.
     */
    private boolean upload(LiteHttpClient client, DriverInfo driver, double latitude, double longitude,
                           float accuracy, long locationTime) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("timestamp", TokenUtils.now());
        params.put("driverId", String.valueOf(driver.id));
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude", String.valueOf(longitude));
        params.put("accuracy", String.valueOf(accuracy));
        params.put("locationTime", String.valueOf(locationTime));
        // The driver's current status is sent with every point, including older stored ones.
        params.put("status", String.valueOf(driver.status));
        // Added last, computed from the entries already put.
        params.put("token", TokenUtils.getToken(params));
        Request request = new Request(App.me().getApiV1("uploadPosition"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(params);
        // Synchronous; blocks this worker thread until the response arrives.
        Response response = client.execute(request);
        if (!response.isSuccess()) {
            return false;
        }
        CommonResult result = GsonProvider.getInstance().fromJson(response.getString(), CommonResult.class);
        return result != null && result.code == 0;
    }
}
