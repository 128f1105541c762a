// Stand-in for the Baidu route search's PlanNode: a point of a planned route.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
