/*
 * Mobile-network detector singleton, built with CoreState's mobile interval and timeout, that
 * receives its own detection results as listener. For a host with a ReDetectTask, success saves
 * the result, pools the address and stops the task. Failure stops the task if the temp pool has
 * entries, and otherwise reschedules it.
 */
package com.igexin.push.detect;

import android.text.TextUtils;

import com.igexin.base.util.log.Logger;
import com.igexin.push.core.CoreState;

public class MobileNetDetector extends NetDetector implements NetDetectListener {
	
	private static MobileNetDetector instance;
	
	private MobileNetDetector() {
		super(CoreState.mobileDetectInterval, CoreState.mobileDetectTimeout);
	}
	
	public synchronized static MobileNetDetector getInstance() {
		if(instance == null)
			instance = new MobileNetDetector();
		return instance;
	}
	
	@Override
	public void onDetectResult(DetectResult result, XfrAddress address) {
		// Results without a host, or for a host with no ReDetectTask, are dropped.
		if(address == null || TextUtils.isEmpty(address.getHost())) {
			return;
		}
		ReDetectTask task = getReDetectTask(address.getHost());
		if(task == null) {
			Logger.log("sdk2.7_MobileNetDetector|reDetectTask is null");
			return;
		}
		if(result == DetectResult.SUCCESS) {
			onSuccessCleanup();
			task.cancel();
			saveDetectResult();
			addToPool(address);
			task.stop();
		} else if(result == DetectResult.EXCEPTION || result == DetectResult.FAILED) {
			onFailedCleanup();
			Logger.log("sdk2.7_MobileNetDetector|detect" + getDescription(address) + "failed --------");
			if(isTempPoolNotEmpty()) {
				Logger.log("sdk2.7_MobileNetDetector|temp pool is not empty, detect task " + getDescription(address) + "stop *******");
				task.stop();
			} else {
				Logger.log("sdk2.7_MobileNetDetector|reset detect timeDelay" + getDescription(address));
				task.reschedule(false);
			}
		}
	}

	/**
	 * Reset notifications need no handling on mobile.
	 */
	@Override
	public void onDetectReset(XfrAddress address) {
	}
	
	@Override
	public NetworkType getNetworkType() {
		return NetworkType.MOBILE;
	}

	@Override
	public NetDetectListener getListener() {
		return this;
	}

}
