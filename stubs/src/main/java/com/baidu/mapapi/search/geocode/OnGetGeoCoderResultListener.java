// Stand-in for the Baidu geocoder's OnGetGeoCoderResultListener.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
