/*
 * Draws one Baidu driving route. setData stores the route; addToMap then adds a polyline through
 * its way points, plus start and end markers when the overridable icon hooks return icons.
 * zoomToSpan animates the map to fit every way point. Both methods do nothing until setData has
 * been given a non-null route. Every overlay added is kept in a list, and onMarkerClick checks
 * that list to claim taps on this route's markers.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.common;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画驾车路线：路线和起点、终点图标（子类通过 getStartMarker/getTerminalMarker 给出图标）
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Each addToMap call appends to this list, and nothing here removes entries. Calling addToMap
     * twice draws the route twice and keeps both sets.
     */
    private List<Overlay> overlays = new ArrayList<>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        // The marker positions use the first and last way points, so a route with no way points
        // would throw at points.get(0) once a start icon is given.
        List<LatLng> points = routeLine.getWayPoints();
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points)));
        // Each hook is called twice, once to test for null and once to set the icon, so overrides
        // should return the same icon each time.
        if (getStartMarker() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker())));
        }
        if (getTerminalMarker() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker())));
        }
    }

    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds grow to include each way point, so the animated view covers the whole route,
        // not just its two ends.
        for (LatLng point : routeLine.getWayPoints()) {
            builder.include(point);
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * 点中本路线的起点或终点图标时返回 true
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true only when the tapped marker is one this overlay added. Taps on other
        // markers return false.
        return overlays.contains(marker);
    }
}
