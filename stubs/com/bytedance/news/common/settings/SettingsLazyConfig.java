// Stand-in for the remote settings SDK (not served): settings values known only after start-up.
package com.bytedance.news.common.settings;

public class SettingsLazyConfig {
    private final String updateVersionCode;

    private SettingsLazyConfig(Builder builder) {
        updateVersionCode = builder.updateVersionCode;
    }

    public static class Builder {
        private String updateVersionCode;

        public Builder updateVersionCode(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }

        public SettingsLazyConfig build() {
            return new SettingsLazyConfig(this);
        }
    }
}
