// Stand-in for the APM SDK (not served): start-time identity, widgets, listener and executor.
package com.bytedance.apm.config;

import com.bytedance.apm.IWidget;
import com.bytedance.apm.core.IDynamicParams;
import com.bytedance.apm.listener.IApmStartListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ApmStartConfig {
    private final Builder values;

    private ApmStartConfig(Builder builder) {
        values = builder;
    }

    public List<IWidget> getWidgets() {
        return values.widgets;
    }

    public IApmStartListener getStartListener() {
        return values.startListener;
    }

    public ExecutorService getExecutor() {
        return values.executor;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean useDefaultTTNetImpl;
        private boolean exceptionTrafficDetect;
        private final List<IWidget> widgets = new ArrayList<>();
        private IDynamicParams dynamicParams;
        private int aid;
        private String appVersion;
        private String channel;
        private String deviceId;
        private IApmStartListener startListener;
        private ExecutorService executor;

        public Builder useDefaultTTNetImpl(boolean use) {
            useDefaultTTNetImpl = use;
            return this;
        }

        public Builder exceptionTrafficDetect(boolean detect) {
            exceptionTrafficDetect = detect;
            return this;
        }

        public Builder widget(IWidget widget) {
            widgets.add(widget);
            return this;
        }

        public Builder dynamicParams(IDynamicParams params) {
            dynamicParams = params;
            return this;
        }

        public Builder aid(int aid) {
            this.aid = aid;
            return this;
        }

        public Builder appVersion(String version) {
            appVersion = version;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder apmStartListener(IApmStartListener listener) {
            startListener = listener;
            return this;
        }

        public Builder injectExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public ApmStartConfig build() {
            return new ApmStartConfig(this);
        }
    }
}
