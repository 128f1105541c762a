// Stand-in for the Baidu location SDK's BDLocationListener (receives fixes from LocationClient).
// Not the vendor's code: written from the project's callers, holding only what they use.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
