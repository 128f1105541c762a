/*
 * Wi-Fi detector that is its own probe listener. Each ReDetectTask reports to onDetectResult. On
 * success the failure count resets, every host's result is saved, the address joins the pools (the
 * best one going to the coordinator) and its task stops. On failure the failure is counted; the
 * task stops if some host already answered in this pass, or else it probes again after the
 * interval. resetDbResult wipes only the saved Wi-Fi probe results.
 */
package com.igexin.push.detect;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.igexin.base.util.log.Logger;
import com.igexin.push.core.CoreState;

/**
 * Wi-Fi detector, the twin of MobileNetDetector. Its interval and timeout come from CoreState.
 */
public class WifiNetDetector extends NetDetector implements NetDetectListener {

    private static WifiNetDetector instance;

    private WifiNetDetector() {
        // The super constructor calls key(), and so getNetworkType(), before this class is set up;
        // that works because getNetworkType returns a constant. The interval and timeout are read
        // from CoreState once, when the singleton is built.
        super(CoreState.wifiDetectInterval, CoreState.wifiDetectTimeout);
    }

    public synchronized static WifiNetDetector getInstance() {
        if (instance == null)
            instance = new WifiNetDetector();
        return instance;
    }

    /** Forgets the saved probe results, so the next pass starts with none. */
    public void resetDbResult() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        // This matches resultKey, which builds networkType + "_" + "result_" + address. For
        // address "a:80" the key is "WIFI_result_a:80". Mobile results and the saved coordinator
        // keys are left alone.
        String prefix = getNetworkType() + "_result_";
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        // The removals collected during the loop take effect only here.
        editor.apply();
    }

    @Override
    public void onDetectResult(DetectResult result, XfrAddress address) {
        if (address == null || TextUtils.isEmpty(address.getHost())) {
            return;
        }
        // This is null when destroy cleared the tasks after this probe started.
        ReDetectTask task = getReDetectTask(address.getHost());
        if (task == null) {
            Logger.log("sdk2.7_WifiNetDetector|reDetectTask is null");
            return;
        }
        if (result == DetectResult.SUCCESS) {
            onSuccessCleanup();
            task.cancel();
            saveDetectResult();
            addToPool(address);
            task.stop();
        } else if (result == DetectResult.EXCEPTION || result == DetectResult.FAILED) {
            // success resets the count, so with 4 tasks the coordinator is told on the 12th
            // failure since the last success in this pass.
            onFailedCleanup();
            Logger.log("sdk2.7_WifiNetDetector|detect" + getDescription(address) + "failed --------");
            // triggerDetect clears the temp pool, so a non-empty pool means another host answered
            // in this pass.
            if (isTempPoolNotEmpty()) {
                Logger.log("sdk2.7_WifiNetDetector|temp pool is not empty, detect task " + getDescription(address) + "stop *******");
                task.stop();
            } else {
                Logger.log("sdk2.7_WifiNetDetector|reset detect timeDelay" + getDescription(address));
                task.reschedule(false);
            }
        }
    }

    @Override
    public void onDetectReset(XfrAddress address) {
    }

    @Override
    public NetworkType getNetworkType() {
        return NetworkType.WIFI;
    }

    @Override
    public NetDetectListener getListener() {
        return this;
    }
}
