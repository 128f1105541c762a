// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon, kept as its drawable id.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
