package com.draberen.appbaselayer;

public final class R {
    private R() {
    }

    public static final class string{
        private string() {
        }

        public static final int auto_install_log = 2131820703;
        public static final int auto_install_tips;
        public static final int auto_install_title;
        public static final int auto_progress_des = 2131820706;
        public static final int auto_progress_title;
        public static final int auto_update_cancel;
        public static final int auto_update_ignore;
        public static final int auto_update_install;
        public static final int auto_update_log = 2131820711;
        public static final int auto_update_ok;
        public static final int auto_update_tip_mobile;
        public static final int auto_update_tip_mobile_force;
        public static final int auto_update_tip_wifi;
        public static final int auto_update_tip_wifi_force;
        public static final int auto_update_title;
        public static final int auto_update_version;

        static {
            auto_install_tips = 2131820704;
            auto_install_title = 2131820705;
            auto_progress_title = 2131820707;
            auto_update_cancel = 2131820708;
            auto_update_ignore = 2131820709;
            auto_update_install = 2131820710;
            auto_update_ok = 2131820712;
            auto_update_tip_mobile = 2131820713;
            auto_update_tip_mobile_force = 2131820714;
            auto_update_tip_wifi = 2131820715;
            auto_update_tip_wifi_force = 2131820716;
            auto_update_title = 2131820717;
            auto_update_version = 2131820718;
        }
    }

    public static final class layout{

        private layout() {
        }

        public static final int auto_downloading = 2131492910;
        public static final int auto_update = 2131492911;
    }

    public static final class id{
        private id() {
        }

        public static final int app_icon = 2131296352;
        public static final int app_name = 2131296356;
        public static final int app_update_log = 2131296357;
        public static final int app_update_tip = 2131296358;
        public static final int app_version = 2131296359;
        public static final int auto_downloading_percent = 2131296386;
        public static final int auto_progress_des = 2131296387;
        public static final int auto_progressbar = 2131296388;
        public static final int downloading_view = 2131296560;
        public static final int line = 2131296783;
        public static final int log_title = 2131296801;
        public static final int tip_title = 2131297236;
    }
}
