// Stand-in for the MVP framework (not served): the install channel.
package com.jess.arms.utils;

public final class DeviceUtils {
    /** The channel this build is published on. */
    public static final String CHANNEL = "local_test";

    private DeviceUtils() {
    }

    public static String getChannel() {
        return CHANNEL;
    }
}
