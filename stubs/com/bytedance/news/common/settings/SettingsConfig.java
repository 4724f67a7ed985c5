// Stand-in for the remote settings SDK (not served): how settings are fetched (the request service) and reported.
package com.bytedance.news.common.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.SettingsAbReportService;

public class SettingsConfig {
    private final Context context;
    private final RequestService requestService;
    private final boolean mainProcess;
    private final SettingsAbReportService abReportService;

    private SettingsConfig(Builder builder) {
        context = builder.context;
        requestService = builder.requestService;
        mainProcess = builder.mainProcess;
        abReportService = builder.abReportService;
    }

    public static class Builder {
        private Context context;
        private RequestService requestService;
        private boolean mainProcess;
        private SettingsAbReportService abReportService;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder requestService(RequestService requestService) {
            this.requestService = requestService;
            return this;
        }

        public Builder isMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder setAbReportService(SettingsAbReportService service) {
            this.abReportService = service;
            return this;
        }

        public SettingsConfig build() {
            return new SettingsConfig(this);
        }
    }
}
