// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's status.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
