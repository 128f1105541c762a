package com.igexin.push.detect;

/**
 * Receives the result of each probe of one xfr address.
 */
public interface NetDetectListener {

    void onDetectResult(DetectResult result, XfrAddress address);

    void onDetectReset(XfrAddress address);
}
