/*
 * Shared constants for the assistant client: preference and extra keys, a scan timeout, the TV
 * connection port, page size, TV screen size, fling thresholds and a TV error code.
 */
package com.mitara.giant.assistantclient.app;

public interface AppConstants {
    String SP_KEY_USER_INSTRUCTIONS = "showed_user_instructions";
    String KEY_BIND_CONNECT_TARGET = "bind_connect_target";
    /**
     * 20 * 1000 evaluates to 20000.
     */
    int SCAN_TIMEOUT = 20 * 1000;
    int CONNECT_TV_PORT = 8383;
    int NUMBER_OF_PAGE = 10;
    int TV_SCREEN_WIDTH = 1920;
    int TV_SCREEN_HEIGHT = 1080;
    int FLING_MIN_DISTANCE = 20;
    int FLING_MIN_VELOCITY = 200;

    /**
     * extra key
     */
    interface Extra {
        String WIFI_DEVICE = "wifi_device";
    }

    /**
     * tv app错误码
     */
    int TV_ERROR_CODE_UNKNOWN = -1;
}
