package com.igexin.push.detect;

/**
 * Outcome of one probe: the host answered, did not answer in time or refused, or the probe itself
 * went wrong.
 */
public enum DetectResult {
    SUCCESS,
    FAILED,
    EXCEPTION
}
