// Stand-in for the Baidu map SDK's MapStatus: where the map looks (its centre, and the box it was
// fitted to, if any).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

    public final LatLng target;
    public final LatLngBounds bound;

    MapStatus(LatLng target, LatLngBounds bound) {
        this.target = target;
        this.bound = bound;
    }
}
