// Stand-in for the Baidu location SDK's BDLocation: one fix, built by the stand-in LocationClient
// from an android.location.Location. The coordinates are the provider's own (no conversion into
// Baidu coordinates) and no address service is asked, so city, street and the POI list are null.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {

    public static final int TypeGpsLocation = 1;
    public static final int TypeCacheLocation = 2;
    public static final int TypeNetWorkLocation = 3;
    public static final int TypeOffLineLocation = 4;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final String time;
    private final int locType;

    /** A fix of the given Android location: GPS provider fixes are GPS fixes, others network fixes. */
    public BDLocation(Location fix) {
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        radius = fix.getAccuracy();
        speed = fix.getSpeed() * 3.6f;
        direction = fix.getBearing();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
        locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    /** Bearing in degrees. */
    public float getDirection() {
        return direction;
    }

    /** Fix time as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
