// Stand-in for the TV (not served): what the TV knows about itself and the apps installed on it.
package com.mitara.tvstandin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TvState {
    /** One installed app. */
    public static class App {
        public final String packageName;
        public final String appName;
        public final String version;
        public final int versionCode;
        public final boolean system;

        public App(String packageName, String appName, String version, int versionCode, boolean system) {
            this.packageName = packageName;
            this.appName = appName;
            this.version = version;
            this.versionCode = versionCode;
            this.system = system;
        }
    }

    public volatile String tvId = "tv-standin-0001";
    public volatile String deviceName = "Living Room TV";
    public volatile String version = "130000";
    /** The 6-character "traditional address" the TV advertises over BLE and answers over Wi-Fi. */
    public volatile String btAddress = "A1B2C3";
    /** The LE address of its BLE peripheral. */
    public volatile String leAddress = "00:11:22:A1:B2:C3";
    public volatile String ip = "127.0.0.1";
    public volatile int lelinkPort = 52266;
    public volatile int bytecastDblinkPort = 52267;
    public volatile int bytecastMirrorPort = 52268;
    public volatile int screenWidth = 1920;
    public volatile int screenHeight = 1080;
    public volatile int screenDpi = 320;
    public volatile boolean wirelessControllerStarted;
    public volatile String foregroundApp;
    private final Map<String, App> mApps = new LinkedHashMap<>();

    public TvState() {
        install(new App("com.tv.launcher", "Launcher", "1.0", 1, true));
        install(new App("com.tv.settings", "Settings", "1.0", 1, true));
        install(new App("com.tv.videoplayer", "Video Player", "2.3", 23, false));
    }

    public synchronized void install(App app) {
        mApps.put(app.packageName, app);
    }

    public synchronized App get(String packageName) {
        return mApps.get(packageName);
    }

    /** Removes a user app; system apps stay. */
    public synchronized boolean uninstall(String packageName) {
        App app = mApps.get(packageName);
        if (app == null || app.system) {
            return false;
        }
        mApps.remove(packageName);
        return true;
    }

    public synchronized List<App> apps() {
        return new ArrayList<>(mApps.values());
    }
}
