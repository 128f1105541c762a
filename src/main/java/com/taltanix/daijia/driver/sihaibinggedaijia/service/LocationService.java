/*
 * Runs a started Android service that stays in the foreground with an ongoing notification, drives
 * a Baidu LocationClient that reports about every 5000 ms, and reacts to connectivity changes.
 * Each fix reaches onReceiveLocation and is converted to an android Location. It is dropped there
 * if invalid or too coarse; otherwise it is stored on the DriverApp, broadcast with a
 * street-and-POI address, passed through updateLocation's filters, saved as a LocationInfo row
 * when a driver id is set, and followed by an upload request. updateLocation keeps lastLocation,
 * speed, recording and a rolling queue of recent fixes as shared state, and uses accepted movement
 * to add mileage to unchecked PaoTuiCheckPoint orders. No fixes arrive until onStartCommand
 * receives ACTION_START_LOCATION; ACTION_STOP_LOCATION stops the client and, if asked, the
 * service.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.model.LatLng;
import com.taltanix.daijia.driver.sihaibinggedaijia.App;
import com.taltanix.daijia.driver.sihaibinggedaijia.DriverApp;
import com.taltanix.daijia.driver.sihaibinggedaijia.R;
import com.taltanix.daijia.driver.sihaibinggedaijia.common.GsonProvider;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.LocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.OrderInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.PaoTuiCheckPoint;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.UserLocationInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.model.CommonResult;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.EMCoordinateConvert;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.StringUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TokenUtils;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.Utils;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.MainActivity;
import com.taltanix.daijia.driver.sihaibinggedaijia.view.SplashActivity;
import com.igexin.sdk.PushManager;
import com.litesuits.android.log.Log;
import com.litesuits.http.LiteHttpClient;
import com.litesuits.http.request.Request;
import com.litesuits.http.request.param.HttpMethod;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * Implements BDLocationListener so that the client built in startLocation calls onReceiveLocation
 * on this same instance.
 */
public class LocationService extends Service implements BDLocationListener {
    private static final Logger LOGGER = Logger.getLogger(LocationService
                                          .class);

    /**
     * The START and STOP actions are read by onStartCommand. The two ON_ actions are outgoing
     * broadcasts: one carries each valid fix and its address, the other is sent after check-point
     * mileage has been updated.
     */
    public static final String ACTION_START_LOCATION = "com.taltanix.daijia.driver.sihaibinggedaijia.location.ACTION_START_LOCATION";
    public static final String ACTION_STOP_LOCATION = "com.taltanix.daijia.driver.sihaibinggedaijia.location.ACTION_STOP_LOCATION";
    public static final String ACTION_ON_GET_LOCATION = "com.taltanix.daijia.driver.sihaibinggedaijia.location.ON_GET_LOCATION";
    public static final String ACTION_ON_PT_DIS_CHANGE =  "com.taltanix.daijia.driver.sihaibinggedaijia.location.ON_PT_DIS_CHANGE";
    /**
     * Id passed to startForeground. Every showNotify call reuses it, so switching between the
     * bright and dark icon replaces the one ongoing notification instead of adding a second.
     */
    public static final int Notification_ID = 10066321;

    private LocationClient mLocClient;
    private LocationClientOption option;
    /**
     * Static, and assigned in the constructor, so it is set before any lifecycle callback or
     * receiver uses it.
     */
    private static DriverApp mApp;
    /**
     * Vibration pattern for the offline notice. NotificationCompat reads it as alternating off and
     * on durations in milliseconds, starting with a 0 ms wait.
     */
    private long[] vir = {0, 100, 200, 300};
    private NotificationManager mNotificationManager;
    /**
     * Created in onCreate and appended to by newShowNotify; the receiver only checks that it is
     * non-null before cancelling notification id 0.
     */
    List<Notification> notifications = null;
    private DriverInfo driver;
    double distance;
    /**
     * Last fix accepted by updateLocation, and the point that distance, elapsed time and speed are
     * measured from. onStartCommand may overwrite it with a synthetic fix built from the first
     * stored check point.
     */
    private Location lastLocation;
    /**
     * Upper accuracy bound in metres applied in updateLocation. adjustMaxAccuraryIfNeed switches
     * it between 200 and 2000.
     */
    private int maxAccuracy = 200;
    /**
     * Speed in km/h from the last fix that passed the acceleration check, used as the baseline for
     * the next acceleration figure.
     */
    private double speed = 0;
    /**
     * Distance gathered since the last check-point update, in the units Utils.getDistance returns.
     * It is flushed and reset once it exceeds 0.03.
     */
    private double recording = 0;

    /**
     * Rolling window of recent fixes of every provider that reach the accuracy step;
     * isAllNetworkLocation tests whether all of them came from "network".
     */
    private Queue<Location> networkLocationQueue = new LinkedList<Location>();

    /**
     * The window is judged when it holds this many fixes, then trimmed by one, so it holds five
     * between calls.
     */
    private int QUEUE_CAPACITY = 6;
    /**
     * startTimestamp and isStart form the one-minute timer used by
     * clearNetworkQueueOneMinuteInterval.
     */
    private long startTimestamp;
    private boolean isStart = true;

    public LocationService() {
        mApp = DriverApp.getInstance();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listens for connectivity changes for the whole life of the service; onDestroy
        // unregisters the same receiver, so the two calls must stay paired.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
        notifications = new ArrayList<Notification>();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("onCreate");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with no intent or no action does nothing. The check-point seeding below is
        // skipped too.
        if (null == intent || intent.getAction() == null) {
            // START_NOT_STICKY: the service is not recreated after being killed
            // unless new start intents are pending.
            return START_NOT_STICKY;
        }

        String gotAction = intent.getAction();
        // Before either action is handled, lastLocation is seeded from the first stored check
        // point if both its coordinates are nonzero. The synthetic fix uses the check time, speed
        // 20 and accuracy 50. updateLocation then measures the next fix from that point instead of
        // taking it as a fresh baseline.
        List<PaoTuiCheckPoint> points = PaoTuiCheckPoint.findAll();
        if (points.size() != 0 && points.get(0).checkLat != 0 && points.get(0).checkLng != 0) {
            Location location = new Location("network");
            location.setLatitude(points.get(0).checkLat);
            location.setLongitude(points.get(0).checkLng);
            location.setTime(points.get(0).checkTime);
            location.setSpeed(20);
            location.setAccuracy(50);
            lastLocation = location;
        }
        if (ACTION_STOP_LOCATION.equals(gotAction)) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("ACTION_STOP_LOCATION");
            }
            // mLocClient is still null if no START intent has been handled yet.
            if (mLocClient != null) {
                mLocClient.stop();
            }

            // The service stops only when the caller sets exit to true. Otherwise it stays in the
            // foreground with the client stopped, and a later START restarts the same client.
            if (intent.getBooleanExtra("exit", false)) {

                try {
                    stopSelf();
                } catch (Exception e) {
                }
            }
        } else if (ACTION_START_LOCATION.equals(gotAction)) {
            // Both branches go through startForeground; only the icon differs, chosen from the
            // current connectivity.
            if (Utils.isConnected(mApp)) {
                showNotify(this, R.drawable.lg_launcher);
            } else {

                showNotify(this, R.drawable.dark_launcher);


            }

            // Safe to call on every START intent, because startLocation builds the option and
            // client only once.
            startLocation();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("ACTION_START_LOCATION");
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Builds the option and the client lazily, once. The null guard keeps repeated START intents
     * from registering this listener a second time, and start is called only if the client is not
     * already running.
     */
    private void startLocation() {
        if (null == option) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            // This interval sets how often onReceiveLocation runs. The 60 s queue timer and the
            // six-fix accuracy window in updateLocation both count in steps of it.
            option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
            option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
            option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
            option.SetIgnoreCacheException(true);
            option.setIsNeedLocationPoiList(true);
            option.setProdName("em_driver");
            option.setOpenGps(true);
        }

        if (null == mLocClient) {
            mLocClient = new LocationClient(this);
            mLocClient.setLocOption(option);
            mLocClient.registerLocationListener(this);
        }

        if (!mLocClient.isStarted()){
            mLocClient.start();
        }
    }

    //弹出前台通知 确保后台运行
    private void showNotify(Context context, int drawable) {
        // The content intent opens SplashActivity as a launcher MAIN intent, so tapping the
        // ongoing notification brings the app forward.
        Intent intent = new Intent();
        intent.setClass(this, SplashActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(drawable);
        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setContentText(
                getResources().getString(R.string.app_name) + "正在后台运行");
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setOngoing(true);
        mBuilder.setTicker(getResources().getString(R.string.app_name) + "正在后台运行");
        Notification notification = mBuilder.build();
        // Assigning flags replaces whatever the builder set, leaving exactly the ongoing and
        // no-clear flags.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        // Marks the service as foreground; repeated calls with the same id update the visible
        // notification in place.
        startForeground(Notification_ID, notification);
    }

    /**
     * Entry point for every fix from the Baidu client. Nothing is stored, broadcast or uploaded
     * unless the fix passes both the validity check and isAccuracyValid.
     */
    @Override
    public void onReceiveLocation(BDLocation bd_loc) {
        String address;

        if (bd_loc == null) {
            return;
        }
        // The rest of the method works on this converted Location; bd_loc is still used for the
        // city, street and POI fields.
        Location location = EMCoordinateConvert.formatToLocation(bd_loc);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("onReceiveLocation:" + location.getLatitude() + "," + location.getLongitude() + ","
                    + location.getAccuracy() + "," + bd_loc.getTime());
        }

        if (!Utils.isValidLocation(location) || !isAccuracyValid(location)) {
            return;
        }
        // Stored before updateLocation's filters run, so the app's last known location follows
        // every valid fix, including ones updateLocation later rejects.
        mApp.setLastKnownLocation(location);
        mApp.setmLastBDLocation(bd_loc);
        // These four type checks only write log lines and change nothing.
        if (bd_loc.getLocType() == BDLocation.TypeGpsLocation) {
            Log.e("dada", "gps");
        }
        if (bd_loc.getLocType() == BDLocation.TypeCacheLocation) {
            Log.e("dada", "cache");
        }
        if (bd_loc.getLocType() == BDLocation.TypeNetWorkLocation) {
            Log.e("dada", "network");
        }
        if (bd_loc.getLocType() == BDLocation.TypeOffLineLocation) {
            Log.e("dada", "offLine");
        }

        String city = bd_loc.getCity();
        // The city is rewritten on every valid fix; apply writes to disk in the background.
        SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
        editor.putString("city", city);
        editor.apply();
        address = "无名路";
        if (StringUtils.isNotBlank(bd_loc.getStreet())) {
            address = bd_loc.getStreet();

        }
        if (bd_loc.getPoiList() != null && bd_loc.getPoiList().size() != 0) {
            List<Poi> pios = bd_loc.getPoiList();
            address = address + "　" + pios.get(0).getName();
        }

        mApp.setMyAddress(address);
        // Sent before updateLocation runs, so listeners receive fixes that the mileage filters may
        // then reject.
        broadLocationReceived(location, ACTION_ON_GET_LOCATION, address);

        // The return value is not used; saveLocation runs whether or not updateLocation accepted
        // the fix.
        updateLocation(location);
        saveLocation(location, 0);

        //请求上传定位
        mApp.uploadPosition();
    }

    //需要根据精度看 网络和GPS的区别设置
    private boolean isAccuracyValid(Location location) {
        // GPS fixes always pass. Other providers need accuracy under 2000 m: a network fix at 1500
        // m passes, one at 2500 m is dropped. updateLocation later applies its own bound of 200 or
        // 2000 m.
        return location != null
                &&

                (LocationManager.GPS_PROVIDER.equals(location.getProvider())
                        || location.getAccuracy() < 2000.0f);
    }

    /**
     * Sends the fix as a Parcelable extra under "params_location" and the address under
     * "action_location_address" with the given action.
     */
    private void broadLocationReceived(Location oLoc, String action,
                                       String address) {
        Intent intent = new Intent();
        // 设置要发送的广播 为 "返回位置信息"
        intent.setAction(action);
        // 加入参数为 位置信息
        intent.putExtra("params_location", oLoc);
        intent.putExtra("action_location_address", address);
        // 发送广播
        sendBroadcast(intent);
    }


    /**
     * Always records the fix as the app's last upload location, even with no driver id; a
     * LocationInfo row is written only when a driver id is set.
     */
    private void saveLocation(Location location, long interval) {
        if (location == null) {
            return;
        }
        mApp.setLastUploadLoacation(location);

        if (0L == mApp.getDriverId()) {
            return;
        }

        LocationInfo info = new LocationInfo();

        // The fields copied here are exactly those of the Location, with the driver id added.
        info.accuracy = location.getAccuracy();
        info.bearing = location.getBearing();


        info.driverID = mApp.getDriverId();
        info.latitude = location.getLatitude();

        info.longitude = location.getLongitude();
        info.locationTime = location.getTime();

        info.provider = location.getProvider();
        info.speed = location.getSpeed();

        info.save();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate.
        unregisterReceiver(mReceiver);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("onDestroy");
        }
        super.onDestroy();
    }

    /**
     * Posts an ordinary auto-cancelling notification that opens MainActivity with CLEAR_TOP. It
     * also assigns mNotificationManager, which the receiver needs before it can cancel this
     * notice.
     */
    private void newShowNotify(Context context, String tips, String title,
                               String content, int icon, long[] vir) {
        mNotificationManager = (NotificationManager) DriverApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context,
                MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(
                DriverApp.getInstance(), 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                DriverApp.getInstance());
        builder.setSmallIcon(icon);
        builder.setTicker(tips);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(title);
        builder.setContentText(content);

        builder.setVibrate(vir);//震动
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 0 is reused, so repeated offline notices replace each other, and cancel(0) in the
        // receiver removes whichever is showing.
        mNotificationManager.notify(0, notification);
        notifications.add(notification);
    }

    /**
     * 监听网络变化
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Runs on every connectivity change. With a driver record it ends in one of three paths:
        // offline, online, or no ConnectivityManager, which is handled like offline.
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no driver record the handler does nothing, and the foreground icon keeps
                // its current state.
                driver = mApp.getDriverInfo();
                if(driver!=null)
                {
                    if (connectivityManager != null) {
                        NetworkInfo moNetInfo = connectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wiNetInfo = connectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        // The device counts as online if either Wi-Fi or mobile data is connected;
                        // other network types are not checked.
                        boolean wifiConnected = wiNetInfo != null && wiNetInfo.isConnected();
                        boolean mobileConnected = moNetInfo != null && moNetInfo.isConnected();
                        if (!(wifiConnected || mobileConnected)) {
                            // When offline and in the background, posts the offline notice; in the
                            // foreground, sends a broadcast limited to this package. Either way
                            // the foreground icon switches to the dark one.
                            boolean isBackground = Utils.isRunningInBackground(context);

                            if (isBackground) {
                                // 后台运行时弹出离线提示通知
                                newShowNotify(
                                        context,
                                        "当前无网络，您已处于离线状态",
                                        getResources().getString(R.string.app_name) + "温馨提示",
                                        "当前无网络，您已处于离线状态",
                                        R.drawable.dark_launcher, vir);
                            } else {
                                // 前台运行时广播网络断开
                                Intent netIntent = new Intent();
                                netIntent.setPackage(getPackageName());
                                netIntent
                                        .setAction("com.taltanix.daijia.driver.sihaibinggedaijia.view.RECONNECTED_NET");
                                context.sendBroadcast(netIntent);
                            }
                            showNotify(LocationService.this, R.drawable.dark_launcher);
                        } else {
                            // Only a driver whose status is nonzero turns push on and reports
                            // itself online to the server.
                            if (driver.status != 0) {
                                if (!PushManager.getInstance().isPushTurnedOn(
                                        context)) {
                                    PushManager.getInstance()
                                            .turnOnPush(context);
                                }

                                // The request runs on a new thread because onReceive runs on the
                                // main thread, where Android does not allow network calls.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                                        // The LinkedHashMap keeps insertion order. The token is
                                        // computed from appKey, timestamp and id before it is
                                        // added, so it is not part of its own input.
                                        params.put("appKey", "YOUR_APP_KEY");
                                        params.put("timestamp", TokenUtils.now());
                                        params.put("id", String.valueOf(DriverApp.getInstance().getDriverId()));
                                        String token = TokenUtils.getToken(params);
                                        params.put("token", token);
                                        Request httpRequest = new Request(App.me().getApiV1("onlined"));
                                        httpRequest.setMethod(HttpMethod.Post);
                                        httpRequest.setParamMap(params);
                                        LiteHttpClient httpClient = LiteHttpClient.newApacheHttpClient(context);
                                        // Blocks this worker thread until the server answers.
                                        Response response = httpClient.execute(httpRequest);
                                        boolean success = response.isSuccess();
                                        // Any exception while parsing or saving ends the thread
                                        // with no further action.
                                        try {
                                            if (success) {

                                                Log.e("datadata", response.toString());
                                                CommonResult result = GsonProvider.getInstance().fromJson(response.getString(), CommonResult.class);
                                                if (result != null) {
                                                    // Code 0 saves the returned driver record, and -14
                                                    // shows a message and exits the app; any other code
                                                    // is ignored.
                                                    if (result.code == 0) {
                                                        DriverInfo tmp = GsonProvider.getInstance().fromJson(result.data, DriverInfo.class);
                                                        tmp.saveOrUpdate();
                                                    } else if (result.code == -14) {
                                                        ToastUtil.showMessage(mApp, "司机不存在，请重新登录");
                                                        mApp.exit();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                }).start();

                            }
                            // On every reconnection, whatever the driver status, starts
                            // UploadService with the status-upload action, restores the bright
                            // icon and clears any offline notice.
                            Intent localIntent = new Intent();
                            localIntent


                                    .setAction("com.taltanix.daijia.driver.sihaibinggedaijia.ACTION_UPLOAD_DRIVER_STATUS");
                            localIntent.setClass(LocationService.this,
                                    UploadService.class);
                            localIntent.setPackage(getPackageName());
                            startService(localIntent);
                            showNotify(LocationService.this, R.drawable.lg_launcher);
                            // 通知栏取消
                            if (notifications != null
                                    && mNotificationManager != null) {
                                mNotificationManager.cancel(0);
                            }

                        }
                    } else {
                        // Without a ConnectivityManager the state cannot be read, so this path
                        // repeats the offline handling.
                        boolean isBackground = Utils.isRunningInBackground(context);

                        if (isBackground) {
                            // 后台运行时弹出离线提示通知
                            newShowNotify(
                                    context,
                                    "当前无网络，您已处于离线状态",
                                    getResources().getString(R.string.app_name) + "温馨提示",
                                    "当前无网络，您已处于离线状态",
                                    R.drawable.dark_launcher, vir);
                        } else {
                            // 前台运行时广播网络断开
                            Intent netIntent = new Intent();
                            netIntent.setPackage(getPackageName());
                            netIntent
                                    .setAction("com.taltanix.daijia.driver.sihaibinggedaijia.view.RECONNECTED_NET");
                            context.sendBroadcast(netIntent);
                        }
                        showNotify(LocationService.this, R.drawable.dark_launcher);
                    }
                }

            }
        }

    };

    /**
     * 过滤定位点，合格的记为上次定位点，并累计跑腿订单里程
     *
     * @param location
     * @return 1 已记录，0 未记录
     */
    private int updateLocation(Location location) {
        // The do-while(false) lets each rejection break straight to the single return. recorded
        // becomes true only on the two acceptance paths, and lastLocation changes only on those
        // paths too.
        boolean recorded = false;
        do {
            if (location == null) {
                break;
            }

            // Double.MIN_VALUE is the smallest positive double, not the most negative one, so only
            // coordinates exactly equal to it are rejected here.
            if (!(location.getLatitude() != Double.MIN_VALUE && location
                    .getLongitude() != Double.MIN_VALUE)) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("未记录: (" + location.getLatitude() + ","
                            + location.getLongitude() + ") drivingTime:"
                            + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", location.getTime())
                            + " distance:" + distance + "原因：" + Double.MIN_VALUE);
                }
                break;
            }

            //连续为网络定位时精度上限放宽到2000，否则为200
            clearNetworkQueueOneMinuteInterval();
            // The minute timer runs first, so when it clears the queue this fix starts a new
            // window. The fix joins the queue even if a later check rejects it.
            adjustMaxAccuraryIfNeed(location);

            // A network fix at 500 m passes isAccuracyValid but is dropped here unless six fixes
            // in a row from "network" have raised the bound to 2000.
            if (location.getAccuracy() > maxAccuracy) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("未记录: ("
                            + location.getLatitude()
                            + ","
                            + location.getLongitude()
                            + ") drivingTime:"
                            + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", location.getTime())
                            + " distance:" + distance + "原因：精确度太小" + location.getAccuracy());
                }
                break;
            }
            // The first accepted fix only becomes the baseline; no distance is added and speed is
            // left as it was.
            if (lastLocation == null) {
                lastLocation = location;
                recorded = true;
                break;
            }

            //判断是不是gps定位 而且速度小于1 保持不记录
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    && location.getSpeed() < 1.0) {
                // Location.getSpeed is in metres per second, so this drops GPS fixes under 1 m/s
                // (3.6 km/h). lastLocation stays put, so the next moving fix is measured from the
                // last accepted point.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("未记录: (" + location.getLatitude() + ","
                            + location.getLongitude() + ") drivingTime:"
                            + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", location.getTime())
                            + " distance:" + distance + "原因：GPS 车辆未动");
                }
                break;
            }
            //本次定位时间不晚于上次记录的定位时间则不记录
            if (location.getTime() <= lastLocation.getTime()) {
                // Drops fixes with the same time as lastLocation or an older one.
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("未记录: (" + location.getLatitude() + ","
                            + location.getLongitude() + ") drivingTime:"
                            + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", location.getTime())
                            + " distance:" + distance + "原因：本次定位时间小于上次定位时间");
                }
                break;
            }
            // 当前距离
            double curDistance = Utils
                    .getDistance(location, lastLocation);

            // t 单位为秒，不足 1 秒按 1 秒
            long t = Math.max(1, (location.getTime() - lastLocation.getTime()) / 1000);
            //速度 km/h
            double speedNow = curDistance / t * 3600;
            //加速度 m/s^2
            double acceleration = (speedNow - speed) * 1000 / 3600 / t;
            // Worked example for the speed and acceleration figures. curDistance is treated as
            // kilometres, so 0.05 over t = 5 s gives speedNow = 0.05 / 5 * 3600 = 36 km/h. From a
            // previous speed of 0 that is (36 - 0) * 1000 / 3600 / 5 = 2 m/s², which passes.
            // Jumping to 108 km/h in the same 5 s gives 6 m/s², which is dropped. t is whole
            // seconds, so 5.9 s counts as 5, and at least 1.
            if (acceleration > 5.5) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("未记录: (" + location.getLatitude() + ","
                            + location.getLongitude() + ") drivingTime:"
                            + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", location.getTime())
                            + " distance:" + distance + "原因：加速度大于5.5");
                }
                break;
            }

            // speed is updated before the isTooFar check, so a fix rejected there still becomes
            // the baseline for the next acceleration.
            speed = speedNow;
            //判断是不是特别远 距离太远但是 drivingTime特别小

            if (Utils.isTooFar(lastLocation, location,
                    location.getTime() - lastLocation.getTime())) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("未记录: (" + location.getLatitude() + ","
                            + location.getLongitude() + ") drivingTime:"
                            + TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", location.getTime())
                            + " distance:" + distance + "原因：点乱跳跑的太远");
                }
                break;
            }

            // The flush runs when the running total is exactly zero or above 0.03. Steps of 0.01,
            // 0.01 and 0.015 flush on the third, since 0.035 is above 0.03. The mileage added
            // below is measured from each check point's stored coordinates, not taken from
            // recording.
            recording += curDistance;
            if (recording == 0.0 || recording > 0.03) {
                // Check points with no stored coordinates are set to the current position twice
                // and skipped, so they start adding mileage from the next flush.
                List<PaoTuiCheckPoint> points = PaoTuiCheckPoint.findAll();
                double lastLat = 0;
                double lastlng = 0 ;
                for (PaoTuiCheckPoint point : points) {
                     lastLat = point.checkLat;
                     lastlng = point.checkLng;
                    if (lastLat == 0 || lastlng == 0) {
                        point.updateLocation(location.getLatitude(), location.getLongitude(), location.getLatitude(), location.getLongitude());
                        continue;
                    }
                    double toLat = location.getLatitude();
                    double toLng = location.getLongitude() ;

                    if (point != null) {
                        if (point.isCheck == 0) {
                            // Mileage and a UserLocationInfo track row are written only for points
                            // with isCheck 0 whose order is found by the point's id.
                            OrderInfo paotuiOrder = OrderInfo.findByID(point.id);
                            if (paotuiOrder != null) {
                                // Measured from the check point's stored position, so it covers
                                // all movement since that point was last updated, not only the
                                // latest step.
                                double dis = Utils.getDistance(new LatLng(toLat, toLng), new LatLng(lastLat, lastlng));
                                paotuiOrder.mileage += dis;
                                paotuiOrder.updateMileage();

                                UserLocationInfo toSave = new UserLocationInfo();
                                toSave.orderID = paotuiOrder.id;
                                toSave.driverID = paotuiOrder.driverId;
                                toSave.latitude = location.getLatitude();
                                toSave.longitude = location.getLongitude();
                                toSave.timeInterval = location.getTime();
                                toSave.save();
                            }
                        }

                        // Runs whatever the isCheck value, passing the current and the previous
                        // coordinates, so every point follows the driver.
                        point.updateLocation(toLat, toLng, lastLat, lastlng);
                    }
                }
                // Reset after every flush, and the broadcast carries no extras; it is sent even
                // when there are no check points.
                recording = 0;
                Intent intent = new Intent();
                intent.setAction(ACTION_ON_PT_DIS_CHANGE);
                sendBroadcast(intent);
            }

            // Only a fix that passed every check becomes the new reference point.
            lastLocation = location;
            recorded = true;
        } while (false);

        return recorded ? 1 : 0;
    }

    /**
     * Once six fixes are held, six from "network" raise the bound to 2000 and any other mix sets
     * 200. Polling the oldest leaves five, so each later fix judges the bound again. After the
     * queue is cleared, six fixes (about 30 s at 5000 ms) pass before the next judgement, and the
     * old bound holds until then.
     */
    private void adjustMaxAccuraryIfNeed(Location location) {
        networkLocationQueue.offer(location);

        if (networkLocationQueue.size() == QUEUE_CAPACITY) {
            if (isAllNetworkLocation()) {
                maxAccuracy = 2000;
            } else {
                maxAccuracy = 200;
            }
            networkLocationQueue.poll();
        }
    }

    /**
     * Returns true for an empty queue, but it is only called when the queue holds six fixes.
     */
    private boolean isAllNetworkLocation() {
        boolean result = true;
        Iterator<Location> it = networkLocationQueue.iterator();
        while (it.hasNext()) {
            Location location = it.next();
            if (!"network".equals(location.getProvider())) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * The first call starts the timer; a call 60000 ms or more later clears the queue and sets
     * isStart, so the call after that starts the timer again. With fixes every 5 s from time T,
     * the queue is cleared at T+60 and the timer restarts at T+65, so clearing happens about every
     * 65 s.
     */
    private void clearNetworkQueueOneMinuteInterval() {
        if (isStart) {
            isStart = false;
            startTimestamp = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - startTimestamp >= 60000) {
            isStart = true;
            networkLocationQueue.clear();
        }
    }

}
