/*
 * Drives the screen shown once the driver reaches the customer. init marks the order as arrived if
 * it was not yet, startWait stamps the wait-timer start, and startDrive freezes the waited seconds
 * and moves the order to sub-status 3. Elapsed wait is always derived from the stored
 * timerTapTime, so it survives leaving and re-entering the screen. While the screen is resumed,
 * tick recomputes it each second, persists it and shows it. Each state change is saved locally
 * first and then reported through updateOrderStatus with an action name.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;

/**
 * 到达客户所在地：记录到达、等待计时、出发
 */
public class OrderWaitPresenter {

    private Activity activity;
    private IOrderWaitView view;
    private long orderId;
    private OrderInfo orderInfo;
    /**
     * Main-looper handler, so tick runs on the UI thread and may update the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reschedules itself every 1000 ms until onPause or startDrive removes it; a tap 125 s ago
     * shows and stores 125.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            long seconds = waitSeconds();
            OrderInfo.updateWaitTime(seconds, orderId);
            view.showWaitTime(seconds);
            handler.postDelayed(this, 1000);
        }
    };

    public OrderWaitPresenter(Activity activity, IOrderWaitView view, long orderId) {
        this.activity = activity;
        this.view = view;
        this.orderId = orderId;
    }

    /**
     * Must run before startWait or startDrive, which read orderInfo; when the order is missing,
     * orderInfo stays null here.
     */
    public void init() {
        view.initView();
        orderInfo = OrderInfo.findByID(orderId);
        if (orderInfo == null) {
            view.showOrderNotExists();
            return;
        }
        // 已接单的订单进入此界面即为到达客户所在地
        if (orderInfo.subStatus < 2) {
            // Only orders below sub-status 2 are stamped, so re-entering the screen keeps the
            // first arrival time and does not resend arrive.
            orderInfo.subStatus = 2;
            orderInfo.arriveBookTime = System.currentTimeMillis();
            orderInfo.updateStatusSubStatusArriveTime();
            updateOrderStatus("arrive");
        }
        view.showInfo(orderInfo);
        // A positive timerTapTime means waiting had already started, so the wait view and current
        // elapsed time are restored at once instead of after the first tick.
        if (orderInfo.timerTapTime > 0) {
            view.showWaitView();
            view.showWaitTime(waitSeconds());
        }
    }

    public void onResume() {
        if (orderInfo != null && orderInfo.timerTapTime > 0) {
            // Removing before posting keeps a single tick chain even when onResume runs twice,
            // e.g. from startWait while already resumed.
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    public void onPause() {
        handler.removeCallbacks(tick);
    }

    public void startWait() {
        // Calling again restarts the count from zero.
        orderInfo.timerTapTime = System.currentTimeMillis();
        orderInfo.updateSubTimerTapTime();
        updateOrderStatus("wait");
        view.showWaitView();
        // Reuses onResume to start ticking now that timerTapTime is positive.
        onResume();
    }

    public void startDrive() {
        // Ticking stops first so tick no longer writes the wait time once it is frozen.
        handler.removeCallbacks(tick);
        // Reloaded from storage before updateWait saves the new wait, outset and sub-status
        // values.
        orderInfo = OrderInfo.findByID(orderId);
        // Seconds since the tap, e.g. 9 min 30 s ago stores 570.
        orderInfo.waitedTime = (int) waitSeconds();
        orderInfo.outsetTime = System.currentTimeMillis();
        orderInfo.subStatus = 3;
        orderInfo.updateWait();
        updateOrderStatus("drive");
    }

    private long waitSeconds() {
        // Zero means the wait timer was never started.
        if (orderInfo.timerTapTime == 0) {
            return 0;
        }
        // Integer division truncates: 1999 ms gives 1.
        return (System.currentTimeMillis() - orderInfo.timerTapTime) / 1000;
    }

    /**
     * The server reply only produces a toast; local state was saved before the call and is kept
     * whatever the outcome.
     */
    private void updateOrderStatus(String action) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        paramMap.put("action", action);
        // Added last, as the token is computed from the entries already put.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(App.me().getApiV1("updateOrderStatus"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(activity)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                if (result.code != 0) {
                    ToastUtil.showMessage(activity, result.message);
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                ToastUtil.showMessage(activity, "网络异常，请稍后重试");
            }
        });
    }
}
