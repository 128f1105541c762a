// Stand-in for the Getui push SDK's shared state (com.igexin.push.core.CoreState). Not the vendor's
// code: it holds the Context the PushManager stand-in received, the detect timings and the online flag.
package com.igexin.push.core;

import android.content.Context;

public class CoreState {

    /** The application Context given to PushManager.initialize; null before. */
    public static Context context;
    /** Delay before a failed address is probed again, and the connect timeout of a probe, in ms. */
    public static long mobileDetectInterval = 60000L;
    public static long mobileDetectTimeout = 10000L;
    public static long wifiDetectInterval = 30000L;
    public static long wifiDetectTimeout = 5000L;
    /** Whether the push connection is logged in; this stand-in has no connection, so it stays false. */
    public static boolean isOnline;
}
