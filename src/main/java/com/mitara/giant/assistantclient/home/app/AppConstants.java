/*
 * Shared constants: handler message codes, SharedPreferences keys, the user agreement settings
 * states, scan timeout, TV screen size and port, record command codes and fling thresholds.
 */
package com.mitara.giant.assistantclient.home.app;

/**
 * 常量
 */
public class AppConstants {

    public int NUMBER_OF_PAGE = 10;

    public static final int CLOSE_OVERLAY_VIEW_MSG = 0;
    public static final int SETTINGS_TIMEOUT_MSG = 1;

    /*SharedPreferences 键值*/
    public static final String SP_KEY_USER_GUIDE = "showed_use_guide";
    /* 使用提示*/
    public static final String SP_KEY_USER_INSTRUCTIONS = "showed_user_instructions";
    /* 使用提示内容更新*/
    public static final String SP_KEY_USER_INSTRUCTIONS_CHANGED = "user_instructions_changed";
    /**
     * The three agreement settings states run in order from idle (0) to updating (1) to done (2).
     */
    public static final int USER_AGREEMENT_SETTINGS_IDLE = 0;//初始完成，无更新设置
    public static final int USER_AGREEMENT_SETTINGS_UPDATING = 1; //升级过程
    public static final int USER_AGREEMENT_SETTINGS_DONE = 2;//完成

    public static final String WIFI_DEVICE = "wifi_device";

    public static final String KEY_BIND_CONNECT_TARGET = "bind_connect_target";

    /**
     * 扫描超时时间，单位毫秒
     */
    public static final int SCAN_TIMEOUT = 20000;


    /**
     * The TV screen is taken as a fixed 1920 by 1080 pixels, and the TV connection uses port 8383.
     */
    public static final int TV_SCREEN_WIDTH = 1920;
    public static final int TV_SCREEN_HEIGHT= 1080;
    public static final int CONNECT_TV_PORT = 8383;


    /**
     * Record command codes; START and START_EXT share the value 1, while the two stop extensions
     * use 4 and 8.
     */
    public static final int RECORD_COMMAND_STOP = 0;
    public static final int RECORD_COMMAND_START = 1;
    public static final int RECORD_COMMAND_START_EXT = 1;
    public static final int RECORD_COMMAND_STOP_WITH_RESULT_EXT = 4;
    public static final int RECORD_COMMAND_STOP_NO_RESULT_EXT = 8;

    public static final int TV_ERROR_CODE_UNKNOWN = -1;

    /**
     * Thresholds a gesture must pass before it counts as a fling.
     */
    public static final int FLING_MIN_DISTANCE = 20;
    public static final int FLING_MIN_VELOCITY = 200;
}
