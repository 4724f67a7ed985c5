// Stand-in for the push SDK's Configuration (not served): what the app passes to the push service at start.
package com.bytedance.push;

import android.app.Application;

import com.bytedance.push.interfaze.IEventSender;
import com.bytedance.push.interfaze.OnPushClickListener;
import com.bytedance.push.interfaze.OnPushReceiveHandler;

public class Configuration {
    public final Application application;
    public final AppInfo appInfo;
    public final String host;
    public final boolean debug;
    public final boolean i18n;
    public final String process;
    public final OnPushClickListener pushClickListener;
    public final OnPushReceiveHandler pushReceiveHandler;
    public final IEventSender eventSender;

    private Configuration(Builder b) {
        application = b.application;
        appInfo = b.appInfo;
        host = b.host;
        debug = b.debug;
        i18n = b.i18n;
        process = b.process;
        pushClickListener = b.pushClickListener;
        pushReceiveHandler = b.pushReceiveHandler;
        eventSender = b.eventSender;
    }

    public static class Builder {
        private final Application application;
        private final AppInfo appInfo;
        private final String host;
        private boolean debug;
        private boolean i18n;
        private String process;
        private OnPushClickListener pushClickListener;
        private OnPushReceiveHandler pushReceiveHandler;
        private IEventSender eventSender;

        public Builder(Application application, AppInfo appInfo, String host) {
            this.application = application;
            this.appInfo = appInfo;
            this.host = host;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder isI18n(boolean i18n) {
            this.i18n = i18n;
            return this;
        }

        public Builder withProcess(String process) {
            this.process = process;
            return this;
        }

        public Builder withPushClickListener(OnPushClickListener listener) {
            this.pushClickListener = listener;
            return this;
        }

        public Builder withPushReceiveHandler(OnPushReceiveHandler handler) {
            this.pushReceiveHandler = handler;
            return this;
        }

        public Builder withPushEventCallback(IEventSender sender) {
            this.eventSender = sender;
            return this;
        }

        public Configuration build() {
            if (application == null || appInfo == null) {
                throw new IllegalArgumentException("application and appInfo are required");
            }
            return new Configuration(this);
        }
    }
}
