// Stand-in for the Baidu geocoder's ReverseGeoCodeOption: the point to name.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
