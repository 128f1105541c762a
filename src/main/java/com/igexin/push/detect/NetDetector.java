package com.igexin.push.detect;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.log.Logger;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the Wi-Fi and mobile detectors. A detect pass probes every configured xfr host, one
 * ReDetectTask per host. Hosts that answer go to the temp pool (this pass) and the pool (ranked,
 * best first), and the best one to the detector's AddressCoordinator. The coordinator's state and
 * the probe results are saved in the app's SharedPreferences, per network type.
 */
public abstract class NetDetector {

    private static final String PREFS = "push_detect";
    /** Failures in one pass, per host, after which detection counts as up to limit. */
    private static final int FAILED_LIMIT = 3;

    final long detectInterval;
    final long detectTimeout;
    public AddressCoordinator addressCoordinator = new AddressCoordinator();
    private final Map<String, ReDetectTask> tasks = new LinkedHashMap<String, ReDetectTask>();
    private final List<XfrAddress> pool = new ArrayList<XfrAddress>();
    private final List<XfrAddress> tempPool = new ArrayList<XfrAddress>();
    private final AddressComparator comparator = new AddressComparator(addressCoordinator);
    private int failedCount;

    protected NetDetector(long detectInterval, long detectTimeout) {
        this.detectInterval = detectInterval;
        this.detectTimeout = detectTimeout;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            String type = prefs.getString(key("domainType"), DomainType.NORMAL.name());
            addressCoordinator.domainType = DomainType.valueOf(type);
            addressCoordinator.isBackup.set(addressCoordinator.domainType != DomainType.NORMAL);
            addressCoordinator.lastOfflineTime = prefs.getLong(key("lastOfflineTime"), 0);
            addressCoordinator.lastChange2BackupTime = prefs.getLong(key("lastChange2BackupTime"), 0);
            addressCoordinator.loginFailedCount = prefs.getInt(key("loginFailedCount"), 0);
        }
    }

    public abstract NetworkType getNetworkType();

    public abstract NetDetectListener getListener();

    /**
     * Starts a detect pass: every host is probed now. The tasks are made from the configured list
     * on the first pass, and the hosts that answered before get their saved result.
     */
    public void triggerDetect() {
        if (DetectManager.isOnlyOneXfr) {
            Logger.log("sdk2.7_NetDetector|only 1 xfr, no detect");
            return;
        }
        List<XfrAddress> created = null;
        List<ReDetectTask> run;
        synchronized (this) {
            if (tasks.isEmpty()) {
                created = new ArrayList<XfrAddress>();
                pool.clear();
                SharedPreferences prefs = prefs();
                for (String item : SDKUrlConfig.getXfrAddress()) {
                    XfrAddress xfr = new XfrAddress(item);
                    if (tasks.containsKey(xfr.getHost())) {
                        continue;
                    }
                    if (prefs != null) {
                        xfr.detectTime = prefs.getLong(resultKey(xfr), -1);
                    }
                    if (xfr.detectTime >= 0) {
                        pool.add(xfr);
                    }
                    created.add(xfr);
                    tasks.put(xfr.getHost(), new ReDetectTask(this, xfr));
                }
                Collections.sort(pool, comparator);
            }
            tempPool.clear();
            failedCount = 0;
            run = new ArrayList<ReDetectTask>(tasks.values());
        }
        if (created != null) {
            addressCoordinator.setXfrAddressList(created, false);
        }
        for (ReDetectTask task : run) {
            task.reschedule(true);
        }
    }

    /** True while no host has answered on this network. */
    public synchronized boolean needDetect() {
        return pool.isEmpty();
    }

    /** After a network change every host is probed at once. */
    public void resetDetectDelay() {
        triggerDetect();
    }

    /** The best host that answered, or null. */
    public synchronized XfrAddress getXfrAddress() {
        return pool.isEmpty() ? null : pool.get(0);
    }

    public synchronized void resetPool() {
        pool.clear();
        tempPool.clear();
    }

    /** Drops the tasks and starts again from the configured list. */
    public void resetDetectTask() {
        destroy();
        triggerDetect();
    }

    public synchronized void stopDetect() {
        for (ReDetectTask task : tasks.values()) {
            task.stop();
        }
    }

    public synchronized void destroy() {
        stopDetect();
        tasks.clear();
    }

    /** Saves the coordinator's domain type, times and login failures. */
    public void saveState() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit()
                .putString(key("domainType"), addressCoordinator.domainType.name())
                .putLong(key("lastOfflineTime"), addressCoordinator.lastOfflineTime)
                .putLong(key("lastChange2BackupTime"), addressCoordinator.lastChange2BackupTime)
                .putInt(key("loginFailedCount"), addressCoordinator.loginFailedCount)
                .apply();
    }

    protected synchronized ReDetectTask getReDetectTask(String host) {
        return tasks.get(host);
    }

    protected synchronized void onSuccessCleanup() {
        failedCount = 0;
    }

    /** Counts a failure; when every host has failed FAILED_LIMIT times in this pass, the coordinator is told. */
    protected void onFailedCleanup() {
        boolean upToLimit;
        synchronized (this) {
            upToLimit = ++failedCount == tasks.size() * FAILED_LIMIT;
        }
        if (upToLimit) {
            addressCoordinator.onDetectUpToLimit();
        }
    }

    /** Saves the last probe result of every host. */
    protected void saveDetectResult() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (this) {
            for (ReDetectTask task : tasks.values()) {
                editor.putLong(resultKey(task.address), task.address.detectTime);
            }
        }
        editor.apply();
    }

    /** Puts an address that answered in the pools and hands the best one to the coordinator. */
    protected void addToPool(XfrAddress address) {
        XfrAddress best;
        synchronized (this) {
            tempPool.add(address);
            if (!pool.contains(address)) {
                pool.add(address);
            }
            Collections.sort(pool, comparator);
            best = pool.get(0);
        }
        addressCoordinator.onDetectFinished(best);
        addressCoordinator.onDetectSuccess();
    }

    protected synchronized boolean isTempPoolNotEmpty() {
        return !tempPool.isEmpty();
    }

    protected String getDescription(XfrAddress address) {
        return " [" + getNetworkType() + " " + address.getAddress() + "] ";
    }

    SharedPreferences prefs() {
        Context context = CoreState.context;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key(String name) {
        return getNetworkType() + "_" + name;
    }

    String resultKey(XfrAddress address) {
        return key("result_" + address.getAddress());
    }
}
