/*
 * Copies a Baidu location fix field by field into a platform Location.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

/**
 * 百度定位结果转为 Location（坐标仍为百度坐标）
 */
public class EMCoordinateConvert {

    /**
     * GPS 定位的 provider 为 "gps"，其余为 "network"；时间为毫秒，精度单位米，速度 m/s
     */
    public static Location formatToLocation(BDLocation bdLocation) {
        String provider = bdLocation.getLocType() == BDLocation.TypeGpsLocation
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        Location location = new Location(provider);
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        location.setAccuracy(bdLocation.getRadius());
        // Dividing by 3.6 turns km/h into m/s: 36 km/h becomes 10.
        location.setSpeed(bdLocation.getSpeed() / 3.6f);
        location.setBearing(bdLocation.getDirection());
        long time = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", bdLocation.getTime());
        // An unparsable fix time, which parseTime reports as 0, is replaced by the current clock.
        location.setTime(time == 0 ? System.currentTimeMillis() : time);
        return location;
    }
}
