/*
 * Shows the driver's in-trip screen for one order: a Baidu map centred on the driver, the order's
 * distance and fare, and buttons that move the order on. CalculaterService is started in onStart
 * with the orderID, and this screen only reads mileage and shouldCash back from the stored
 * OrderInfo, on start and on each location broadcast. Each of those reads sets priceUpdate, and
 * the settlement confirm dialog goes ahead only once that flag is true. Both exits stop
 * CalculaterService, write a new subStatus to the order and pass the orderID to the next activity
 * before finishing. Driving route searches complete asynchronously in onGetDrivingRouteResult,
 * which draws the first route returned.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.DrivingRouteOverlay;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.CalculaterService;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.NumberUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class OrderArriveActivity extends OrderBaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
    /**
     * Hides OrderBaseActivity's receiver field of the same name, so each class registers and
     * unregisters its own receiver: this one in onCreate and onDestroy here, the base one in the
     * base class.
     */
    private LocationReceiver receiver;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ArrayAdapter<String> sugAdapter;
    private RoutePlanSearch routePlanSearch;
    private TextView distanceTextView;
    private TextView moneyTextView;
    private AutoCompleteTextView searEdt;
    /**
     * Starts false and becomes true the first time the order is read back with a non-null result.
     * The settlement button checks it so the driver cannot leave before a distance and fare have
     * been shown at least once.
     */
    private boolean priceUpdate = false;
    private AlertDialog dialogS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_arrive_activity);
        mApp = DriverApp.getInstance();
        // super.onCreate has already called finish() if the order was not found, so this keeps the
        // flag false in that case and true otherwise.
        mApp.setOrderExecute(!isFinishing());
        // Keeps the display awake for the whole trip so the driver can watch the map and fare
        // without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        findViewById(R.id.arrive_bottom_btn).setOnClickListener(this);
        findViewById(R.id.wait_bottom_btn).setOnClickListener(this);
        findViewById(R.id.goto_search_btn).setOnClickListener(this);
        findViewById(R.id.loctbtn).setOnClickListener(this);
        distanceTextView = (TextView) findViewById(R.id.arrive_kilo);
        moneyTextView = (TextView) findViewById(R.id.arrive_money);
        searEdt = (AutoCompleteTextView) findViewById(R.id.goto_edt);
        // The adapter starts empty and gives the destination box a one-line dropdown; this class
        // never adds entries to it.
        sugAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        searEdt.setAdapter(sugAdapter);

        mapView = (MapView) findViewById(R.id.goto_bmapView);
        baiduMap = mapView.getMap();
        // The search object is created once and answers through this activity's
        // OnGetRoutePlanResultListener methods. It is released in onDestroy.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);

        // Uses the app's cached fix so the map opens on the driver straight away; with no fix yet,
        // the map stays where it is until the first location broadcast.
        Location location = mApp.getLastKnownLocation();
        if (location != null) {
            MyLocationData loc = Utils.converLocationToLocationData(location);
            baiduMap.setMyLocationData(loc);
            baiduMap.setMyLocationEnabled(true);
            LatLng latLng = Utils.convertLocationToGeoPoint(location);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
        receiver = new LocationReceiver();
        IntentFilter intentFilter = new IntentFilter("com.taltanix.daijia.driver.sihaibinggedaijia.location.ON_GET_LOCATION");
        // Registered with BROADCAST_PERMISSION so only senders holding that permission reach it.
        // It stays active from creation to onDestroy, so the numbers keep updating even while the
        // screen is stopped.
        registerReceiver(receiver, intentFilter, BROADCAST_PERMISSION, null);
    }

    /**
     * Handler for the locate button. It repeats the centring done in onCreate using the latest
     * cached fix and does nothing when there is none.
     */
    public void requestLocClick() {
        Location location = mApp.getLastKnownLocation();
        if (location != null) {
            MyLocationData loc = Utils.converLocationToLocationData(location);
            baiduMap.setMyLocationData(loc);
            baiduMap.setMyLocationEnabled(true);
            LatLng latLng = Utils.convertLocationToGeoPoint(location);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the service receives the orderID again
        // whenever the screen comes back from the background.
        Intent intent = new Intent(this, CalculaterService.class);
        intent.setPackage(getPackageName());
        intent.putExtra("orderID", orderID);
        startService(intent);
        orderInfo = OrderInfo.findByID(orderID);
        if (orderInfo != null) {
            priceUpdate = true;
            // Fills the labels immediately rather than waiting for the next location broadcast.
            // The fare is cast to long, which drops the fraction, e.g. shouldCash 35.8 shows as
            // "35元".
            distanceTextView.setText(NumberUtils.formatToOne(orderInfo.mileage) + "公里");
            moneyTextView.setText((long) orderInfo.shouldCash + "元");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // The MapView has to follow the activity lifecycle by hand; each of onPause, onResume and
        // onDestroy is forwarded to it.
        mapView.onPause();

        super.onPause();
        MobclickAgent.onPageEnd("OrderArriveActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        mapView.onResume();

        super.onResume();
        MobclickAgent.onPageStart("OrderArriveActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        // Releases the route search and this class's location receiver before the base class
        // unregisters its own order receiver in super.onDestroy.
        routePlanSearch.destroy();
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    /**
     * Asks for a driving route from the last known position to the given point; the result comes
     * back in onGetDrivingRouteResult. With no cached location, no search is made.
     */
    public void startCalcRoute(int lat, int lng) {
        Location location = mApp.getLastKnownLocation();
        if (location != null) {
            PlanNode planNode = PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            PlanNode planNode2 = PlanNode.withLocation(new LatLng(lat, lng));
            DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
            drivingRoutePlanOption.from(planNode);
            drivingRoutePlanOption.to(planNode2);
            routePlanSearch.drivingSearch(drivingRoutePlanOption);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrive_bottom_btn:
                LayoutInflater inflater = getLayoutInflater();

                // The dialog asks the driver to confirm going to settlement. Its cancel button
                // only dismisses it, and its confirm button depends on priceUpdate.
                dialogS = new AlertDialog.Builder(this).create();

                dialogS.setView(inflater.inflate(R.layout.change_state_dialog, null));
                dialogS.show();
                dialogS.getWindow().setContentView(
                        inflater.inflate(R.layout.change_state_dialog, null));
                TextView changeTx = ((TextView) dialogS.getWindow().findViewById(R.id.change_state_tx));
                changeTx.setText("确定前往结算中心？");
                dialogS.getWindow().findViewById(R.id.change_state_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogS.dismiss();
                    }
                });
                dialogS.getWindow().findViewById(R.id.change_state_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (priceUpdate) {
                            dialogS.dismiss();
                            Intent intent = new Intent(OrderArriveActivity.this, CalculaterService.class);
                            intent.setPackage(getPackageName());
                            stopService(intent);
                            // Reads the order again from storage so the status change goes onto
                            // the stored copy, and not onto the one loaded in onStart.
                            orderInfo = OrderInfo.findByID(orderID);
                            // subStatus 4 and finishTime are saved together by subAndFinishTime
                            // before OrderSettleActivity opens, so the settlement screen reads the
                            // finished state.
                            orderInfo.subStatus = 4;
                            orderInfo.finishTime = System.currentTimeMillis();
                            orderInfo.subAndFinishTime();
                            Intent localIntent = new Intent(OrderArriveActivity.this, OrderSettleActivity.class);
                            localIntent.putExtra("orderID", orderID);
                            startActivity(localIntent);
                            finish();
                        } else {
                            ToastUtil.showMessage(OrderArriveActivity.this, "正在计算费用，请稍后...");

                        }
                    }
                });
                break;
            case R.id.wait_bottom_btn:
                // Switches the order into mid-trip waiting: it stops the fare service, records
                // when waiting began, sets subStatus 5, saves both with midtimerTapTimeAndSub and
                // hands the order to MiddleWaitActivity.
                orderInfo = OrderInfo.findByID(orderID);
                Intent intent = new Intent(OrderArriveActivity.this, CalculaterService.class);
                intent.setPackage(getPackageName());
                stopService(intent);
                orderInfo.midtimerTapTime = System.currentTimeMillis();
                orderInfo.subStatus = 5;
                orderInfo.midtimerTapTimeAndSub();
                Intent midIntent = new Intent(OrderArriveActivity.this, MiddleWaitActivity.class);
                midIntent.putExtra("orderID", orderID);
                startActivity(midIntent);
                finish();
                break;
            case R.id.loctbtn:
                requestLocClick();
                break;
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // A null result or any error code other than NO_ERROR shows a toast and stops here. Only
        // successful results get past this point.
        if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            ToastUtil.showMessage(this, "抱歉，未找到结果");
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Of all the routes returned, only the first is drawn.
            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
            DrivingRouteOverlay drivingRouteOverlay = new MyDrivingRouteOverlay(baiduMap);
            // The overlay is registered as the map's marker click listener, so taps on its start
            // and end markers go to it.
            baiduMap.setOnMarkerClickListener(drivingRouteOverlay);
            drivingRouteOverlay.setData(drivingRouteLine);
            drivingRouteOverlay.addToMap();
            // Changes the map's zoom and position so the whole route is visible.
            drivingRouteOverlay.zoomToSpan();
        }

    }

    /**
     * Keeps the base route overlay and only replaces the start and end marker images with this
     * app's icon_st and icon_en drawables.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {

            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

        }
    }

    /**
     * Listens for the same location action as the base class's LocationReciver. This one moves the
     * map and refreshes the order's distance and fare.
     */
    class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // getParcelableExtra returns null when the extra is missing, and a null location is
            // ignored.
            Location location = intent.getParcelableExtra("params_location");
            if (location != null) {
                MyLocationData locData = Utils.converLocationToLocationData(location);
                baiduMap.setMyLocationData(locData);
                LatLng latLng = Utils.convertLocationToGeoPoint(location);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                baiduMap.animateMapStatus(mapStatusUpdate);
                // Each fix re-reads the order, so the labels show whatever mileage and shouldCash
                // are stored at that moment.
                orderInfo = OrderInfo.findByID(orderID);
                if (orderInfo != null) {
                    priceUpdate = true;
                    distanceTextView.setText(NumberUtils.formatToOne(orderInfo.mileage) + "公里");
                    moneyTextView.setText((long) orderInfo.shouldCash + "元");
                } else {
                    ToastUtil.showMessage(OrderArriveActivity.this, "订单不存在");
                    finish();
                }

            }
        }
    }
}
