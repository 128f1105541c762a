package com.igexin.push.detect;

/**
 * One entry of the cm address list: an address and the time (ms) after which it is dropped.
 */
public class ServerAddress {

    public final String address;
    public final long expireTime;

    public ServerAddress(String address, long expireTime) {
        this.address = address;
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return address;
    }
}
