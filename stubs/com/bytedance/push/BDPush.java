// Stand-in for the push SDK entry (not served): a push service that accepts the configuration and the device ids and delivers the pushes handed to it; no push server is contacted.
package com.bytedance.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bytedance.push.interfaze.IPushService;
import com.ss.android.message.AppProvider;

import org.json.JSONObject;

public class BDPush {
    private static final PushService SERVICE = new PushService();

    public static IPushService getPushService() {
        return SERVICE;
    }

    /**
     * A push from the server: handed to the app as a pass-through message; when the app does not take it,
     * the notification the app builds for it is posted. False when it went to a notification.
     */
    public static boolean deliver(PushBody body) {
        Configuration c = SERVICE.started();
        if (c.pushReceiveHandler == null) return false;
        if (c.pushReceiveHandler.onReceivePassThoughMsg(c.application, c.appInfo.getAid(), body)) return true;
        Notification notification = c.pushReceiveHandler.buildNotification(c.application, c.appInfo.getAid(), body, null);
        if (notification != null) {
            ((NotificationManager) c.application.getSystemService(Context.NOTIFICATION_SERVICE)).notify(body.hashCode(), notification);
        }
        return false;
    }

    /** The user taps the notification of this push. */
    public static void click(PushBody body) {
        Configuration c = SERVICE.started();
        if (c.pushClickListener != null) c.pushClickListener.onClickPush(c.application, c.appInfo.getAid(), body);
    }

    /** The settings the push service last took from the settings server, or null. */
    public static JSONObject settings() {
        return SERVICE.settings;
    }

    static final class PushService implements IPushService {
        private volatile Configuration configuration;
        private volatile String deviceId;
        private volatile String installId;
        private volatile String clientUdid;
        private volatile JSONObject settings;

        @Override
        public void initOnApplication(Configuration configuration) {
            this.configuration = configuration;
            AppProvider.initApp(configuration.application);
        }

        @Override
        public void start(String deviceId, String installId, String clientUdid) {
            if (configuration == null) {
                throw new IllegalStateException("initOnApplication must run before start");
            }
            this.deviceId = deviceId;
            this.installId = installId;
            this.clientUdid = clientUdid;
        }

        @Override
        public void updateSettings(Context context, JSONObject settings) {
            this.settings = settings;
        }

        Configuration started() {
            if (configuration == null) {
                throw new IllegalStateException("initOnApplication must run before a push arrives");
            }
            return configuration;
        }

        Configuration getConfiguration() {
            return configuration;
        }

        String getDeviceId() {
            return deviceId;
        }

        String getInstallId() {
            return installId;
        }

        String getClientUdid() {
            return clientUdid;
        }
    }
}
