// Stand-in for the Getui push SDK's network helper (com.igexin.push.util.NetworkUtils). Not the
// vendor's code: it answers from the ConnectivityManager of the Context PushManager.initialize received.
package com.igexin.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.igexin.push.core.CoreState;

public class NetworkUtils {

    public static boolean isWifi() {
        if (CoreState.context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) CoreState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
