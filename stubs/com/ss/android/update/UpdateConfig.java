// Stand-in for the app-update SDK (not served): values the app configures the update check with.
package com.ss.android.update;

import com.bytedance.services.app.common.context.api.AppCommonContext;

public class UpdateConfig {
    private final AppCommonContext appCommonContext;
    private final IUpdateForceExit forceExit;
    private final int notifyIcon;
    private final String deviceId;
    private final String updateActivityClassName;
    private final String formalAuthority;
    private final UpdateStrategyInfo strategyInfo;

    private UpdateConfig(Builder b) {
        appCommonContext = b.appCommonContext;
        forceExit = b.forceExit;
        notifyIcon = b.notifyIcon;
        deviceId = b.deviceId;
        updateActivityClassName = b.updateActivityClassName;
        formalAuthority = b.formalAuthority;
        strategyInfo = b.strategyInfo;
    }

    public AppCommonContext getAppCommonContext() {
        return appCommonContext;
    }

    public IUpdateForceExit getForceExit() {
        return forceExit;
    }

    public int getNotifyIcon() {
        return notifyIcon;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUpdateActivityClassName() {
        return updateActivityClassName;
    }

    public String getFormalAuthority() {
        return formalAuthority;
    }

    public UpdateStrategyInfo getStrategyInfo() {
        return strategyInfo;
    }

    public static class Builder {
        private AppCommonContext appCommonContext;
        private IUpdateForceExit forceExit;
        private int notifyIcon;
        private String deviceId;
        private String updateActivityClassName;
        private String formalAuthority;
        private UpdateStrategyInfo strategyInfo;

        public Builder setAppCommonContext(AppCommonContext context) {
            this.appCommonContext = context;
            return this;
        }

        public Builder setIUpdateForceExit(IUpdateForceExit forceExit) {
            this.forceExit = forceExit;
            return this;
        }

        public Builder setNotifyIcon(int notifyIcon) {
            this.notifyIcon = notifyIcon;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setUpdateActivityClassName(String className) {
            this.updateActivityClassName = className;
            return this;
        }

        public Builder setFormalAuthority(String authority) {
            this.formalAuthority = authority;
            return this;
        }

        public Builder setUpdateStrategyInfo(UpdateStrategyInfo info) {
            this.strategyInfo = info;
            return this;
        }

        public UpdateConfig build() {
            return new UpdateConfig(this);
        }
    }
}
