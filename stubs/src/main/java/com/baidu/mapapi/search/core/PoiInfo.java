// Stand-in for the Baidu search SDK's PoiInfo: a named place.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
}
