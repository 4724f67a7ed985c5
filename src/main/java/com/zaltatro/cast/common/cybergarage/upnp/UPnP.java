package com.zaltatro.cast.common.cybergarage.upnp;

public class UPnP {
    public static final int USE_ONLY_IPV4_ADDR = 9;
    private static int enabled;

    /**
     * Option flags of the stack; USE_ONLY_IPV4_ADDR keeps devices on IPv4 addresses.
     */
    public static void setEnable(int value) {
        enabled = value;
    }

    public static boolean isEnabled(int value) {
        return enabled == value;
    }
}
