package com.igexin.push.detect;

/**
 * The network a detector probes on.
 */
public enum NetworkType {
    WIFI,
    MOBILE
}
