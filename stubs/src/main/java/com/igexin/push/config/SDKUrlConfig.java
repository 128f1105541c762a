// Stand-in for the Getui push SDK's address settings (com.igexin.push.config.SDKUrlConfig). Not the
// vendor's code: it holds the xfr and backup address lists (loaded from the app's settings by the
// PushManager stand-in) and the current cm address, each "host:port".
package com.igexin.push.config;

public class SDKUrlConfig {

    public static String[] XFR_ADDRESS_BAK = new String[0];

    private static String[] xfrAddress = new String[0];
    private static volatile String cmAddress = "";

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    /** The cm address stays while it is one of the new addresses; otherwise it starts at the first. */
    public static void setXfrAddress(String[] addresses) {
        xfrAddress = addresses;
        for (String address : addresses) {
            if (address.equals(cmAddress)) {
                return;
            }
        }
        cmAddress = addresses.length > 0 ? addresses[0] : "";
    }

    public static boolean realXfrListIsOnly() {
        return xfrAddress.length == 1;
    }

    public static String getCmAddress() {
        return cmAddress;
    }

    public static void setCmAddress(String address) {
        cmAddress = address;
    }
}
