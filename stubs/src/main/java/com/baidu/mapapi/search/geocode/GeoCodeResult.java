// Stand-in for the Baidu geocoder's GeoCodeResult (only named by a listener method).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
