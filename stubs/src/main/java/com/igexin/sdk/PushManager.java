// Stand-in for the Getui push SDK's entry point (com.igexin.sdk.PushManager). Not the vendor's code:
// there is no push server, so initialize only takes the Context, loads the xfr and backup address
// lists from the app's settings (string resources push_xfr_address and push_xfr_address_bak,
// comma-separated "host:port", each overridable in the default SharedPreferences under the same key)
// and starts the app's own address detection, as the SDK would.
package com.igexin.sdk;

import android.content.Context;
import android.preference.PreferenceManager;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.detect.DetectManager;

public class PushManager {

    private static PushManager instance;

    private volatile boolean pushTurnedOn;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        CoreState.context = context.getApplicationContext();
        SDKUrlConfig.XFR_ADDRESS_BAK = readAddresses(context, "push_xfr_address_bak");
        SDKUrlConfig.setXfrAddress(readAddresses(context, "push_xfr_address"));
        DetectManager.getInstance().startDetectIfNeeded();
        DetectManager.getInstance().triggerDetect();
    }

    /** Nothing to do: the stand-in keeps no connection to send heartbeats on. */
    public void setHeartbeatInterval(Context context, int seconds) {
    }

    public boolean isPushTurnedOn(Context context) {
        return pushTurnedOn;
    }

    public void turnOnPush(Context context) {
        pushTurnedOn = true;
    }

    private static String[] readAddresses(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(name, id == 0 ? "" : context.getString(id));
        return value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*,\\s*");
    }
}
