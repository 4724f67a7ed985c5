package com.zaltatro.link.source;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820652;

        private string() {
        }
    }
}
