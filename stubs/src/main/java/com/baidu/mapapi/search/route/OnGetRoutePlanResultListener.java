// Stand-in for the Baidu route search's OnGetRoutePlanResultListener.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
