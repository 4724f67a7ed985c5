/*
 * Keeps app-wide settings in one process-wide instance, created lazily by the holder class. The
 * chained setters return that instance, so start-up can set the application, environment flags and
 * app id in one expression.
 */
package com.mitara.giant.commonsdk.core;

import android.app.Application;

/**
 * Settings shared by all modules: the application, environment flags, app id and whether the
 * user has accepted the privacy consent.
 */
public class CommonConfig {
    /**
     * Volatile, so a consent recorded on one thread is seen at once by other threads; the other
     * fields are not volatile.
     */
    private volatile boolean userAllow;
    private Application app;
    private boolean boe;
    private boolean debug;
    private int appId;

    private CommonConfig() {
    }

    public static CommonConfig getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isUserAllow() {
        return userAllow;
    }

    public void setUserAllow(boolean userAllow) {
        this.userAllow = userAllow;
    }

    public CommonConfig setApp(Application app) {
        this.app = app;
        return this;
    }

    public Application getApp() {
        return app;
    }

    public CommonConfig setBoe(boolean boe) {
        this.boe = boe;
        return this;
    }

    public boolean isBoe() {
        return boe;
    }

    public CommonConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public CommonConfig setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * The JVM builds INSTANCE on the first getInstance call, exactly once and without explicit
     * locking.
     */
    private static class Holder {
        private static final CommonConfig INSTANCE = new CommonConfig();
    }
}
