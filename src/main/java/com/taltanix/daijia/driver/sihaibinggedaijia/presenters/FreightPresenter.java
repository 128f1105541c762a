/*
 * Drives the errand order screen. It centres the map on the driver and reverse-geocodes that spot,
 * sends jiedan and run status changes to the server, asks Baidu for driving routes, and keeps one
 * of two once-a-second timers running. Both timers post to a main-looper Handler and reload the
 * order from local storage on every tick. Each tick writes back the elapsed time and freshly
 * computed fees, then updates the view. The travel timer subtracts the waiting seconds stored in
 * the OrderExtInfo row from elapsed time, so waiting and driving share that row. Every start or
 * resume calls cancelTimer first, and the host must call onPause to stop ticking.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.presenters;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.async.HttpAsyncExecutor;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;
import com.litesuits.http.response.handler.HttpModelHandler;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderExtInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.ApiResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.CalculateUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;

import java.util.LinkedHashMap;

/**
 * 跑腿流程：定位与地图、跑腿状态提交、配送计时与等待计时、路线
 */
public class FreightPresenter implements OnGetRoutePlanResultListener {

    private Context context;
    private FreightInterface view;
    private long orderId;
    private GeoCoder geoCoder;
    private RoutePlanSearch routePlanSearch;
    /**
     * A main-looper handler, so every tick and the view calls it makes run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fallback start for the travel timer, used only while the order's arriveBookTime is 0 or
     * below; set by startDrive and onResume.
     */
    private long timerStartTime;

    // 配送中：行驶秒数 = 开始配送以来的秒数 - 已等待秒数
    private Runnable travelTick = new Runnable() {
        @Override
        public void run() {
            OrderInfo orderInfo = OrderInfo.findByID(orderId);
            if (orderInfo == null) { // 订单已被取消并删除
                // Returning without reposting ends the tick chain for good.
                return;
            }
            OrderExtInfo extInfo = OrderExtInfo.findOne(orderId);
            // The stored arriveBookTime is preferred, so the count does not restart when onResume
            // resets timerStartTime.
            long start = orderInfo.arriveBookTime > 0 ? orderInfo.arriveBookTime : timerStartTime;
            long waited = extInfo == null ? 0 : extInfo.waitSeconds;
            // Example: a start 90 000 ms ago and 30 waited seconds give 90 - 30 = 60 travel
            // seconds. Math.max holds the result at 0 if the waited seconds exceed the elapsed
            // time.
            long seconds = Math.max(0, (System.currentTimeMillis() - start) / 1000 - waited);
            OrderInfo.updateTime(seconds, orderId);
            storeFees(orderInfo);
            view.showTravelTime(seconds);
            // Reposting itself keeps a one-second cadence until cancelTimer removes it or the
            // order disappears.
            handler.postDelayed(this, 1000);
        }
    };

    // 等待中：把上次记录以来的整秒数加到已等待秒数上
    private Runnable waitTick = new Runnable() {
        @Override
        public void run() {
            OrderExtInfo extInfo = OrderExtInfo.findOne(orderId);
            OrderInfo orderInfo = OrderInfo.findByID(orderId);
            if (extInfo == null || orderInfo == null) { // 订单已被取消并删除
                return;
            }
            long now = System.currentTimeMillis();
            // A zero pause time means there is no reference point yet; starting from now makes
            // this first tick add nothing.
            if (extInfo.waitSecondsPauseTime == 0) {
                extInfo.waitSecondsPauseTime = now;
            }
            // Only whole seconds are added, and the reference advances by exactly that many
            // milliseconds, so the remainder carries over. For example, 2 500 ms elapsed adds 2 s,
            // moves the reference by 2 000 ms and leaves 500 ms toward the next tick, with no
            // drift.
            long passed = (now - extInfo.waitSecondsPauseTime) / 1000;
            extInfo.waitSeconds += passed;
            extInfo.waitSecondsPauseTime += passed * 1000;
            // Saved on every tick, so the wait total and the reference time outlive a pause or a
            // recreated screen.
            extInfo.saveOrUpdate();
            view.showWaitTime(extInfo.waitSeconds);
            storeFees(orderInfo);
            handler.postDelayed(this, 1000);
        }
    };

    // 结算时（PaoTuiFlow.onDone）按存下的起步费和等待费合计
    private void storeFees(OrderInfo orderInfo) {
        // Takes the four fee parts from a fresh CalculateUtils for this order, copies them onto
        // the passed order and saves them with a single updateFee call.
        CalculateUtils calc = new CalculateUtils(orderId);
        orderInfo.qbFee = calc.qbCost;
        orderInfo.waitFee = calc.waitCost;
        orderInfo.disFee = calc.disCost;
        orderInfo.travalTimeCost = calc.travalTimeCost;
        orderInfo.updateFee();
    }

    /**
     * The geocoder reports to the caller's listener, while route results come back to this
     * presenter; locAndAddMarker and searchLine rely on these listeners being set here.
     */
    public FreightPresenter(Context context, FreightInterface view, long orderId, OnGetGeoCoderResultListener geoCoderListener) {
        this.context = context;
        this.view = view;
        this.orderId = orderId;
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 在地图上显示司机位置，并反查地址（结果交给构造时的监听）
     */
    public void locAndAddMarker(BaiduMap baiduMap) {
        // Without a last known fix, nothing changes on the map and no geocode is requested.
        Location location = DriverApp.getInstance().getLastKnownLocation();
        if (location == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(latLng.latitude)
                .longitude(latLng.longitude).accuracy(location.getAccuracy()).build());
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 把地图移到该地点并提示地点和联系人
     */
    public void showAddress(String place, String name, double lat, double lng, BaiduMap baiduMap) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        ToastUtil.showMessage(context, place + "  " + name);
    }

    /**
     * action：jiedan 接单，run 开始配送
     */
    public void paotuiUpdateStatus(long orderId, final String action) {
        view.showLoading();
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
        paramMap.put("appKey", "YOUR_APP_KEY");
        paramMap.put("timestamp", TokenUtils.now());
        // The orderId argument, not the field, goes into the request.
        paramMap.put("orderId", String.valueOf(orderId));
        paramMap.put("driverId", String.valueOf(DriverApp.getInstance().getDriverId()));
        paramMap.put("action", action);
        // The token is computed last, from the map holding every other parameter; anything put
        // after this line is not in the map it receives.
        paramMap.put("token", TokenUtils.getToken(paramMap));
        Request request = new Request(DriverApp.getInstance().getApiV1("updateOrderStatus"));
        request.setMethod(HttpMethod.Post);
        request.setParamMap(paramMap);
        HttpAsyncExecutor.newInstance(LiteHttpClient.newApacheHttpClient(context)).execute(request, new HttpModelHandler<ApiResult>() {
            @Override
            protected void onSuccess(ApiResult result, Response res) {
                view.hideLoading();
                // A non-zero code shows the server message. On success, only jiedan and run reach
                // a view callback; any other action just hides the loading indicator.
                if (result.code != 0) {
                    view.showMessage(result.message);
                } else if ("jiedan".equals(action)) {
                    view.ptJiedanSuccess();
                } else if ("run".equals(action)) {
                    view.ptRunSuccess();
                }
            }

            @Override
            protected void onFailure(HttpException e, Response res) {
                view.hideLoading();
                view.showMessage("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 开始配送后的计时
     */
    public void startDrive() {
        // Cancelling first keeps a single tick chain, and post runs the first tick right away on
        // the main thread.
        cancelTimer();
        timerStartTime = System.currentTimeMillis();
        handler.post(travelTick);
    }

    /**
     * 开始等待计时
     */
    public void startWait() {
        cancelTimer();
        OrderExtInfo extInfo = OrderExtInfo.findOne(orderId);
        // Creates the extension row when the order has none, so waitTick finds one.
        if (extInfo == null) {
            extInfo = new OrderExtInfo();
            extInfo.orderId = orderId;
        }
        // Resetting the reference to now keeps time before this wait out of waitSeconds, while
        // earlier waitSeconds are kept and added to.
        extInfo.waitSecondsPauseTime = System.currentTimeMillis();
        extInfo.saveOrUpdate();
        handler.post(waitTick);
    }

    /**
     * Removes pending ticks of both timers; it has no effect when neither is pending.
     */
    public void cancelTimer() {
        handler.removeCallbacks(travelTick);
        handler.removeCallbacks(waitTick);
    }

    /**
     * 按订单当前状态继续计时：3 配送中，5 等待中
     */
    public void onResume() {
        cancelTimer();
        OrderInfo orderInfo = OrderInfo.findByID(orderId);
        if (orderInfo == null) {
            return;
        }
        // Status 3 restarts travelTick with timerStartTime set to now, which only matters while
        // arriveBookTime is unset.
        if (orderInfo.subStatus == 3) {
            timerStartTime = System.currentTimeMillis();
            handler.post(travelTick);
        } else if (orderInfo.subStatus == 5 && OrderExtInfo.findOne(orderId) != null) {
            handler.post(waitTick);
        }
    }

    public void onPause() {
        // Stops both timers; the stored totals stay as of the last tick.
        cancelTimer();
    }

    public void searchLine(DrivingRoutePlanOption option) {
        // The result arrives asynchronously in onGetDrivingRouteResult.
        routePlanSearch.drivingSearch(option);
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // A null result, or one without route lines, leaves the map unchanged.
        if (result != null && result.getRouteLines() != null) {
            view.lineAddToMap(result.getRouteLines());
        }
    }

    /**
     * This presenter only issues driving searches, so walking and transit results are ignored.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }
}
