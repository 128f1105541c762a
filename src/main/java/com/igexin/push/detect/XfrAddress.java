package com.igexin.push.detect;

/**
 * One configured xfr address ("host:port"), with its rank and the login tries made on it.
 */
public class XfrAddress {

    /** Login tries on one address before it counts as used up. */
    static final int LOGIN_LIMIT = 3;

    private final String address;
    private final String host;
    private final int port;
    private volatile int priority;
    private int loginCount;
    /** Connect time (ms) of the last probe that answered; -1 when the last probe got no answer. */
    volatile long detectTime = -1;

    public XfrAddress(String address) {
        this.address = address;
        int colon = address.lastIndexOf(':');
        this.host = colon < 0 ? address : address.substring(0, colon);
        this.port = colon < 0 ? -1 : Integer.parseInt(address.substring(colon + 1));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getAddress() {
        return address;
    }

    public synchronized String getAddress(boolean countLogin) {
        if (countLogin) {
            loginCount++;
        }
        return address;
    }

    public synchronized boolean isLimitReached() {
        return loginCount >= LOGIN_LIMIT;
    }

    public synchronized void resetLoginCount() {
        loginCount = 0;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return address;
    }
}
