/*
 * Collects the route path strings for each feature module, grouped into nested interfaces. Most
 * paths are built from a module prefix, then a kind segment, then a name, so Account.HOME_ACTIVITY
 * is /account/activity/HomeActivity. The TAG entries are plain keys without a leading slash, not
 * paths.
 */
package com.mitara.giant.commonsdk.core;

/**
 * 管理所有的路由地址
 */
public interface RouterHub {
    /**
     * Interface fields are implicitly public static final, and joining these constants gives
     * compile-time constants, so each path can be used wherever a constant expression is required.
     */
    String FRAGMENT = "/fragment";
    String ACTIVITY = "/activity";
    String SERVICE = "/service";

    interface Account {
        String MODULE = "/account";
        /**
         * App.HOME_ACTIVITY ends in the same segment but has a different module prefix, so the two
         * values differ: /account/activity/HomeActivity versus /app/activity/HomeActivity.
         */
        String HOME_ACTIVITY = MODULE + ACTIVITY + "/HomeActivity";
        String REGISTER_LOGIN = MODULE + ACTIVITY + "/RegisterLoginActivity";
        String MEMBER_INFO_ACTIVITY = MODULE + ACTIVITY + "/MemberInfoActivity";
        String ABOUT_ACTIVITY = MODULE + ACTIVITY + "/AboutActivity";
        String CHOOSE_COUNTRY_ACTIVITY = MODULE + ACTIVITY + "/ChooseCountryActivity";
        String ACCOUNT_SERVICE = MODULE + SERVICE + "/AccountService";
    }

    interface WirelessScreen {
        String MODULE = "/wirelessScreen";
        String HOME_ACTIVITY = MODULE + ACTIVITY + "/WirelessScreenHomeActivity";
        String PROJECT_IMAGE_ACTIVITY = MODULE + ACTIVITY + "/WirelessScreenImageActivity";
        String PROJECT_VIDEO_ACTIVITY = MODULE + ACTIVITY + "/WirelessScreenVideoActivity";

        String WIRELESS_SCREEN_SERVICE = MODULE + SERVICE + "/WirelessScreenService";
    }

    interface ScreencastController {
        String MODULE = "/screencastController";
        String PROJECT_SCREEN_ACTIVITY = MODULE + ACTIVITY + "/CastControllerActivity";
        String PROJECT_LOCAL_SCREEN_ACTIVITY = MODULE + ACTIVITY + "/LocalControllerActivity";

        /**
         * A plain key, not a path, so it has no module prefix.
         */
        String PROJECT_SCREEN_ACTIVITY_TAG = "remote_assistance";
    }

    interface VideoCall {
        String MODULE = "/videoCall";
        String VIDEO_MAIN_ACTIVITY = MODULE + ACTIVITY + "/ContactListActivity";
        String VIDEO_CALL_SERVICE = MODULE + SERVICE + "/VideoCallService"; // 视频通话服务
        String VIDEO_MAIN_ACTIVITY_TAG = "video_call";
    }

    interface WirelessController {
        String MODULE = "/wirelessController";
        /**
         * Uses FRAGMENT instead of ACTIVITY, which gives
         * /wirelessController/fragment/HomeFragment.
         */
        String HOME_FRAGMENT = MODULE + FRAGMENT + "/HomeFragment";
        String WIRELESS_CONTROLLER_SERVICE = MODULE + SERVICE + "/WirelessControllerService";
        String CONNECT_DIALOG_FRAGMENT = MODULE + FRAGMENT + "/ConnectDialogFragment";

        String DEVICES_ACTIVITY = MODULE + ACTIVITY + "/DevicesActivity";
    }

    interface App {
        String MODULE = "/app";
        String SPLASH_ACTIVITY = MODULE + ACTIVITY + "/SplashActivity";
        String HOME_ACTIVITY = MODULE + ACTIVITY + "/HomeActivity";
        String BIND_DEVICES_ACTIVITY = MODULE + ACTIVITY + "/BindDevicesActivity";
        String LOCAL_APP_ACTIVITY = MODULE + ACTIVITY + "/LocalAppActivity";
        String TV_APP_MANAGER_ACTIVITY = MODULE + ACTIVITY + "/TvAppManagerActivity";
    }

    interface Toolbox {
        String MODULE = "/toolbox";
        /**
         * Spells the kind segment out instead of using ACTIVITY, yet gives the same shape:
         * /toolbox/activity/HomeActivity.
         */
        String HOME_ACTIVITY = MODULE + "/activity/HomeActivity";
        String TOOLBOX_SERVICE = MODULE + "/service/ToolboxService";
    }

    interface KidsMode {
        String MODULE = "/kidsMode";
        /**
         * Also spells /activity out, which gives /kidsMode/activity/TeenagerActivity.
         */
        String TEENAGER_ACTIVITY= MODULE + "/activity/TeenagerActivity";
        String TEENAGER_ACTIVITY_TAG = "child_mode";
    }
}
