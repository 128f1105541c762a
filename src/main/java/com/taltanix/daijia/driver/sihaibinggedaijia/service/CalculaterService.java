/*
 * Keeps the running fare of one order up to date. Each location broadcast adds the straight-line
 * distance from the previously stored point to the order's mileage, then stores the new point and
 * driving time. It then recomputes the fees through CalculateUtils and saves them. The order id
 * comes from the start intent's orderID extra, so the service must be started with it before fares
 * accrue.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.CalculateUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.BaseActivity;

/**
 * 计价器运行时：每次定位累加行驶距离，更新行驶时间和费用
 */
public class CalculaterService extends Service {

    /**
     * Stays 0 until onStartCommand reads the extra.
     */
    private long orderId;
    private LocationReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new LocationReceiver();
        // 定位广播排在队首先计价：计价界面收到同一广播时读到的已是这次定位的里程和费用
        registerReceiver(receiver, new IntentFilter("com.taltanix.daijia.driver.sihaibinggedaijia.location.ON_GET_LOCATION"), BaseActivity.BROADCAST_PERMISSION,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                        // Every timed message becomes a front-of-queue message, so broadcast
                        // delivery jumps ahead of pending main-thread work.
                        return sendMessageAtFrontOfQueue(msg);
                    }
                });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent keeps the current orderId instead of overwriting it.
            orderId = intent.getLongExtra("orderID", 0);
        }
        // After a kill the system restarts the service with the last intent, which restores
        // orderId.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("params_location");
            // Reloaded on every broadcast to pick up the mileage and point stored by the previous
            // one.
            OrderInfo orderInfo = OrderInfo.findByID(orderId);
            if (location == null || orderInfo == null) {
                return;
            }
            double mileage = orderInfo.mileage;
            // 第一次定位只记下位置
            if (orderInfo.drivingTime > 0) {
                float[] meters = new float[1];
                Location.distanceBetween(orderInfo.drivingLat, orderInfo.drivingLng,
                        location.getLatitude(), location.getLongitude(), meters);
                // distanceBetween writes metres into meters[0]; dividing by 1000 adds kilometres,
                // e.g. 350 m adds 0.35.
                mileage += meters[0] / 1000;
            }
            long now = System.currentTimeMillis();
            // Stores the new mileage, this point as the next start and now as drivingTime, which
            // makes later broadcasts measure distance.
            OrderInfo.updateDistance(mileage, location.getLatitude(), location.getLongitude(), now, orderId);
            // 行驶时间不含中途等待
            OrderInfo.updateTime((now - orderInfo.outsetTime) / 1000 - orderInfo.midWaitStartTime, orderId);
            // CalculateUtils reads the order from storage, so the distance and time writes above
            // must come first for the fees to include this point.
            CalculateUtils calc = new CalculateUtils(orderId);
            orderInfo.disFee = calc.disCost;
            orderInfo.travalTimeCost = calc.travalTimeCost;
            // 一口价订单保持原价
            if (!orderInfo.fixPrice) {
                // Total is start fee plus wait, distance and time fees.
                orderInfo.shouldCash = calc.qbCost + calc.waitCost + calc.disCost + calc.travalTimeCost;
            }
            // Saves disFee, travalTimeCost and shouldCash together.
            orderInfo.updateDisTravelTimeCostshouldCash();
        }
    }
}
