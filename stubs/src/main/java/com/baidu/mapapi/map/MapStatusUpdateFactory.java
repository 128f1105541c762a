// Stand-in for the Baidu map SDK's MapStatusUpdateFactory.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(new MapStatus(target, null));
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(new MapStatus(bounds.getCenter(), bounds));
    }
}
