// Stand-in for the Baidu route search's DrivingRouteLine: here a straight line from the start
// through the stops to the end, with its length.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {

    private static final double EARTH_RADIUS_METRES = 6371000;

    private final List<LatLng> wayPoints;
    private final int distance;

    DrivingRouteLine(List<LatLng> wayPoints) {
        this.wayPoints = Collections.unmodifiableList(wayPoints);
        double metres = 0;
        for (int i = 1; i < wayPoints.size(); i++) {
            metres += metresBetween(wayPoints.get(i - 1), wayPoints.get(i));
        }
        distance = (int) Math.round(metres);
    }

    /** The line's points: start, stops in order, end. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }

    private static double metresBetween(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
