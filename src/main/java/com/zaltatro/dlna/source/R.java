package com.zaltatro.dlna.source;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820652;
        public static final int rationale_ask = 2131821163;
        public static final int rationale_ask_again = 2131821164;
        public static final int title_settings_dialog = 2131821300;

        private string() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099754;
        public static final int colorPrimary = 2131099756;
        public static final int colorPrimaryDark = 2131099757;

        private color() {
        }
    }
}
