// Stand-in for the Getui push SDK's entry point (com.igexin.sdk.PushManager). Not the vendor's code:
// there is no push server, so initialize only takes the Context, loads the xfr and backup address
// lists from the app's settings (string resources push_xfr_address and push_xfr_address_bak,
// comma-separated "host:port", each overridable in the default SharedPreferences under the same key)
// and starts the app's own address detection, as the SDK would. Like the SDK, it then hands the
// app its client id in the broadcast the app's receiver reads (action
// com.igexin.sdk.action.<appid>, here the package name standing for the appid; extras "action"
// 10002 and "clientid"). The client id is made once per install and kept in the default
// SharedPreferences. Pass-through messages would come in the same broadcast with "action" 10001 and
// "payload" bytes; without a push server none are sent here.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.detect.DetectManager;

import java.util.UUID;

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

        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId(context));
        context.sendBroadcast(intent);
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

    private static String clientId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String cid = prefs.getString("push_client_id", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("push_client_id", cid).apply();
        }
        return cid;
    }

    private static String[] readAddresses(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(name, id == 0 ? "" : context.getString(id));
        return value.trim().isEmpty() ? new String[0] : value.trim().split("\\s*,\\s*");
    }
}
