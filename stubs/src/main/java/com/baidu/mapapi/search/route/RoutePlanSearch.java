// Stand-in for the Baidu route search's RoutePlanSearch: a driving search is answered, on the
// main looper, with one straight route line through the planned nodes (no map server here).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and answers nothing, when the start or the end is missing. */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option.from == null || option.to == null) {
            return false;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(option.from.location);
        for (PlanNode node : option.passBy) {
            points.add(node.location);
        }
        points.add(option.to.location);
        final DrivingRouteResult result =
                new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(points)));
        final OnGetRoutePlanResultListener target = listener;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onGetDrivingRouteResult(result);
                }
            });
        }
        return true;
    }

    /** Drops the listener, so later searches are not answered. */
    public void destroy() {
        listener = null;
    }
}
