/*
 * Singleton that picks the active detector by whether the device is on Wi-Fi, and stops the other
 * network's detection when the type changes. When the configured xfr list has only one entry
 * (isOnlyOneXfr), detection is skipped and the address comes straight from SDKUrlConfig. Otherwise
 * it schedules DetectTask and forwards triggers, resets and lookups to the current NetDetector.
 * onXfrChanged re-reads the flag, then either resets both detectors' pools or clears and destroys
 * them.
 */
package com.igexin.push.detect;

import com.igexin.base.util.log.Logger;
import com.igexin.base.util.task.TaskScheduler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.NetworkUtils;

public class DetectManager {
	
	private static DetectManager instance;
	private static NetworkType networkType;
	/**
	 * Recomputed at construction and on every onXfrChanged.
	 */
	public static boolean isOnlyOneXfr;
	private DetectManager() {
		initXfrOnlyFlag();
		if(NetworkUtils.isWifi())
			networkType = NetworkType.WIFI;
		else
			networkType = NetworkType.MOBILE;
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public synchronized static DetectManager getInstance() {
		if(instance == null) {
			instance = new DetectManager();
		}
		
		return instance;
	}
	
	public void initXfrOnlyFlag() {
		isOnlyOneXfr = SDKUrlConfig.realXfrListIsOnly();
	}
	
	public void startDetectIfNeeded() {
		if(isOnlyOneXfr) {
			Logger.log("sdk2.7sdk2.7_DetectManager|xfr list len = 1, need't detect ########");
			return;
		} else {
			Logger.log("sdk2.7sdk2.7_DetectManager|xfr list len > 1, need detect, start 1h recycle detect time task ########");
		}
		
		TaskScheduler.getInstance().schedule(DetectTask.getInstance(), false, true);
	}
	
	public void triggerDetect() {
		try {
			getDetector().triggerDetect();
		} catch (Throwable e) {
			Logger.log("sdk2.7_DetectManager|" + e.toString());
		}
	}
	
	public AddressCoordinator getAddressCoordinator() {
		return getDetector().addressCoordinator;
	}
		
	/**
	 * True only when more than one xfr exists and the detector reports needDetect; in that case
	 * its detect delay is reset.
	 */
	public boolean restartDetectIfChanged() {
		if(isOnlyOneXfr)
			return false;
		NetDetector detector = getDetector();
		
		if(!detector.needDetect()) {
			Logger.log("sdk2.7_DetectManager|startDetect detect = false, return !!!");
			return false;
		}
		else {
			Logger.log("sdk2.7_DetectManager|network changed detect = true, reset detect delay");
			detector.resetDetectDelay();
		}
		return true;
	}
	
	public String getCurrentXfrAddress() {
		String currentXfr = null;
		if(isOnlyOneXfr) {
			// With one xfr, the first configured address is used and no detector is consulted.
			currentXfr = SDKUrlConfig.getXfrAddress()[0];
		} else {
			NetDetector nd = getDetector();
			if(nd != null) {
				XfrAddress xfr = nd.getXfrAddress();
				if(xfr != null) {
					currentXfr = xfr.getAddress();
				}
			}
		}
		return currentXfr;
	}
	
	public void onXfrChanged() {
		initXfrOnlyFlag();
		
		if (!isOnlyOneXfr) {
			Logger.log("sdk2.7_DetectManager|xfr changed, reset wifi and mobile detect, reset pool, reset db result");
			// A Throwable from any step is logged and swallowed; the remaining steps in the same
			// try are skipped.
			try {
				WifiNetDetector.getInstance().resetDbResult();
				WifiNetDetector.getInstance().resetPool();
				MobileNetDetector.getInstance().resetPool();
				NetDetector detector = getDetector();
				if(detector != null)
					detector.resetDetectTask();
			} catch (Throwable e) {
				Logger.log("sdk2.7_DetectManager|" + e.toString());
			}
		} else {
			Logger.log("sdk2.7_DetectManager|xfr changed, but only 1 xfr, clear cm list, and detory all detect task");
			// The shared task is cleared before the detectors are destroyed.
			DetectTask.getInstance().clear();
			try {
				MobileNetDetector.getInstance().addressCoordinator.setCmAddressList(null);
				WifiNetDetector.getInstance().addressCoordinator.setCmAddressList(null);
				WifiNetDetector.getInstance().destroy();
				MobileNetDetector.getInstance().destroy();
				WifiNetDetector.getInstance().resetDbResult();
			} catch (Throwable e) {
				Logger.log("sdk2.7_DetectManager|" + e.toString());
			}
		}
	}
		
	public NetDetector getDetector() {
		NetDetector detector;
		if(NetworkUtils.isWifi()) {
			Logger.log("sdk2.7_DetectManager|wifi state");
			detector = WifiNetDetector.getInstance();
		} else {
			Logger.log("sdk2.7_DetectManager|mobile state");
			detector = MobileNetDetector.getInstance();
		}
		//检测wify与mobile切换
		NetworkType newtype = detector.getNetworkType();
		// networkType holds the type seen on the previous call; on a change, the detector for the
		// network just left is stopped. This runs on every lookup, including getAddressCoordinator
		// and getCurrentXfrAddress.
		if(newtype != networkType) {
			if(newtype == NetworkType.WIFI) {
				Logger.log("sdk2.7_DetectManager|network changed, mobile --> wifi, stop mobile detect");
				MobileNetDetector.getInstance().stopDetect();
			} else if(newtype == NetworkType.MOBILE) {
				Logger.log("sdk2.7_DetectManager|network changed, wifi --> mobile, stop wifi detect");
				WifiNetDetector.getInstance().stopDetect();
			}
		}
		networkType = newtype;
		return detector;
	}

}
