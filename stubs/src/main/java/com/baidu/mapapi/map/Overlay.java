// Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (kept in its list).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
