/*
 * Answers three device questions from Android system services: whether the GPS provider is
 * switched on, whether the device offers a GPS provider at all, and whether Wi-Fi is enabled. Each
 * method returns false when the system service lookup gives null, so callers always get a plain
 * boolean and never touch a null manager.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.phone;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

/**
 * 手机状态
 */
public class PhoneFunc {

    /**
     * GPS 是否打开
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 手机是否有 GPS
     */
    public static boolean hasGps(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * WiFi 是否打开
     */
    public static boolean checkWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }
}
