/*
 * Driver-side Application. It publishes its instance early, initialises the database and speech
 * helpers, and shares one Volley queue. The current driver is read from the database on each call.
 * Order and location state lives only in fields, so it is lost when the process ends.
 * uploadPosition asks UploadService to send the driver's status at most once per 30 seconds. exit
 * finishes every screen, tells the location service to stop, deletes the stored driver and drops
 * the push binding flag.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.taltanix.daijia.driver.sihaibinggedaijia.adapter.AppManager;
import com.taltanix.daijia.driver.sihaibinggedaijia.data.DriverInfo;
import com.taltanix.daijia.driver.sihaibinggedaijia.db.SqliteHelper;
import com.taltanix.daijia.driver.sihaibinggedaijia.service.UploadService;
import com.taltanix.daijia.driver.sihaibinggedaijia.utils.TTSUtils;

/**
 * 司机端 Application：当前司机、执行中的订单、最近的定位
 */
public class DriverApp extends App {

    private static DriverApp instance;

    /**
     * false：后台收到提醒时点亮了屏幕；true：前台
     */
    public static boolean screenOpen;

    /**
     * These fields are held only in memory and nothing here saves them.
     */
    private boolean orderExecute;
    private Location lastKnownLocation;
    private BDLocation mLastBDLocation;
    private Location lastUploadLocation;
    private String myAddress;
    private long lastUploadTime;
    private RequestQueue requestQueue;

    public static DriverApp getInstance() {
        return instance;
    }

    /**
     * 在 onCreate 之前设置：先于 onCreate 创建的广播接收器（PushReceiver 在字段里保存实例）也能取到
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // super.onCreate has already set App.me() before these helpers start.
        SqliteHelper.init(this);
        TTSUtils.init(this);
    }

    /**
     * 全应用共用一个 Volley 请求队列，各界面不再各开一组线程
     */
    public synchronized RequestQueue getRequestQueue() {
        // Creation is lazy and synchronized, so callers on different threads still get the same
        // single queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * 当前司机，未登录时返回 null
     */
    public DriverInfo getDriverInfo() {
        return DriverInfo.findOne();
    }

    /**
     * 未登录时为 0
     */
    public long getDriverId() {
        DriverInfo driverInfo = getDriverInfo();
        // Zero stands for "no driver", for example after exit has deleted all DriverInfo rows.
        return driverInfo == null ? 0 : driverInfo.id;
    }

    public boolean isOrderExcuting() {
        return orderExecute;
    }

    public void setOrderExecute(boolean orderExecute) {
        this.orderExecute = orderExecute;
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void setLastKnownLocation(Location location) {
        this.lastKnownLocation = location;
    }

    public void setmLastBDLocation(BDLocation location) {
        this.mLastBDLocation = location;
    }

    public Location getLastUploadLocation() {
        return lastUploadLocation;
    }

    public void setLastUploadLoacation(Location location) {
        this.lastUploadLocation = location;
    }

    public String getMyAddress() {
        return myAddress;
    }

    public void setMyAddress(String myAddress) {
        this.myAddress = myAddress;
    }

    /**
     * 请求上传定位，两次上传至少间隔 30 秒
     */
    public void uploadPosition() {
        // elapsedRealtime is unaffected by wall-clock changes. If the last upload was at 100000
        // ms, a call at 125000 is dropped (25000 < 30000) and a call at 130000 is sent. A zero
        // value means nothing has been sent yet.
        long now = SystemClock.elapsedRealtime();
        if (lastUploadTime != 0 && now - lastUploadTime < 30000) {
            return;
        }
        // The time is stored only when a request is sent, so dropped calls do not push the window
        // forward.
        lastUploadTime = now;
        Intent intent = new Intent(UploadService.ACTION_UPLOAD_DRIVER_STATUS);
        intent.setClass(this, UploadService.class);
        startService(intent);
    }

    /**
     * 退出登录：关闭所有界面，停止定位，清除当前司机
     */
    public void exit() {
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent("com.taltanix.daijia.driver.sihaibinggedaijia.location.ACTION_STOP_LOCATION");
        // Setting the package limits the implicit action to this app's own service.
        intent.setPackage(getPackageName());
        intent.putExtra("exit", true);
        startService(intent);
        DriverInfo.deleteAll();
        getSharedPreferences().edit().remove("bindDevice").apply(); // 下一位登录的司机重新绑定推送
    }
}
