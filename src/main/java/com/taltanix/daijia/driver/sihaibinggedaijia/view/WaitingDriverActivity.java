/*
 * Shows the driver's current work-car booking. loadBooking posts a signed queryWorkCarBooking
 * request once on create and again for each WORKCAR_NEW broadcast received while the screen is
 * started. A zero code with null data shows a no-booking status. Otherwise the "line" member is
 * read into a RoadLineResult and formatted by BookingWorkCar.lineText, and "statusText" is shown
 * as given.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.RoadLineResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;

/**
 * 等待派车：显示司机的工作车预约及其状态，工作车订单变化时重新读取
 */
public class WaitingDriverActivity extends BaseActivity {
    /**
     * Action that triggers a reload here; the receiver only accepts it from senders holding
     * BROADCAST_PERMISSION.
     */
    public static final String WORKCAR_NEW = "com.taltanix.daijia.driver.sihaibinggedaijia.view.WORKCAR_NEW";

    private TextView lineTx;
    private TextView statusTx;
    private HttpAsyncExecutor asyncExecutor;

    /**
     * Registered only between onStart and onStop, so broadcasts sent while the screen is stopped
     * cause no reload, and returning to the screen does not reload either.
     */
    private BroadcastReceiver newReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBooking();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_driver_activity);
        lineTx = (TextView) findViewById(R.id.waiting_line);
        statusTx = (TextView) findViewById(R.id.waiting_status);
        asyncExecutor = HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(this));
        loadBooking();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passing BROADCAST_PERMISSION restricts delivery to senders that hold that permission.
        registerReceiver(newReceiver, new IntentFilter(WORKCAR_NEW), BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so each start registers the receiver once and
        // each stop removes it.
        unregisterReceiver(newReceiver);
        super.onStop();
    }

    /**
     * Each call sends a new request; if calls overlap, whichever response arrives last sets the
     * text.
     */
    private void loadBooking() {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("driverId", String.valueOf(mApp.getDriverId()));
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("queryWorkCarBooking"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        asyncExecutor.execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code != 0) {
                    ToastUtil.showMessage(WaitingDriverActivity.this, result.message);
                } else if (result.data == null || result.data.isJsonNull()) {
                    lineTx.setText("");
                    statusTx.setText("暂无预约");
                } else {
                    // data is expected to be an object holding "line" and "statusText" members.
                    JsonObject booking = result.data.getAsJsonObject();
                    RoadLineResult line = GsonProvider.getInstance().fromJson(booking.get("line"), RoadLineResult.class);
                    lineTx.setText(BookingWorkCar.lineText(line));
                    statusTx.setText(booking.get("statusText").getAsString());
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(WaitingDriverActivity.this, "网络连接失败，请稍后再试");
            }
        });
    }
}
