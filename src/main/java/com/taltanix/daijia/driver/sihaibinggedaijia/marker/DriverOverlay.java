/*
 * Builds one map bounds box around every given point plus the driver's position, using a
 * LatLngBounds builder. An empty list yields bounds around the driver alone.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.marker;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

public class DriverOverlay {

    /**
     * 包含所有点和司机位置的范围
     */
    public static LatLngBounds getBoundsLatLng(List<LatLng> points, LatLng me) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        builder.include(me);
        return builder.build();
    }
}
