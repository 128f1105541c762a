// Stand-in for the Baidu map SDK's LatLng (a point in the map's coordinates).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
