// Stand-in for the Baidu geocoder: with no address server here, a reverse geocoding answers, on
// the main looper, with the point's coordinates as the street text and no places.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Locale;

public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false, and answers nothing, when no point is given. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option.location == null) {
            return false;
        }
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        address.street = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
        address.streetNumber = "";
        final ReverseGeoCodeResult result =
                new ReverseGeoCodeResult(option.location, address, new ArrayList<PoiInfo>());
        final OnGetGeoCoderResultListener target = listener;
        if (target != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    target.onGetReverseGeoCodeResult(result);
                }
            });
        }
        return true;
    }
}
