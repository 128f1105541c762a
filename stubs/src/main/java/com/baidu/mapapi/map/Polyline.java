// Stand-in for the Baidu map SDK's Polyline: a line drawn through points (a route line).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    private final List<LatLng> points;

    Polyline(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
