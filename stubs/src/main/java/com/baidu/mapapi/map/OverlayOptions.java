// Stand-in for the Baidu map SDK's OverlayOptions: the description of an overlay to draw.
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
