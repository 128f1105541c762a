// Stand-in for the Baidu map SDK's BitmapDescriptorFactory.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
