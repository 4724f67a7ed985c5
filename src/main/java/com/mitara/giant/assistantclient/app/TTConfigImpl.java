/*
 * Supplies fixed app identity, version and channel values to the SDK through TTConfig, as one
 * shared instance. Most getters return hard-coded constants, and the A/B test getters return null
 * or zero. getContext and getApp both return the Application held by AppLifecyclesImpl.
 * getDeviceId asks TeaAgent on every call, so its value follows TeaAgent's current state rather
 * than being fixed here.
 */
package com.mitara.giant.assistantclient.app;

import android.app.Application;
import android.content.Context;

import com.mitara.giant.commonsdk.tt.TTConfig;
import com.ss.android.common.applog.TeaAgent;

/**
 * 支持头条SDK的配置信息
 *
 */

public class TTConfigImpl implements TTConfig {

    /**
     * The instance is created when TTConfigImplHolder is first loaded, which happens on the first
     * call here. JVM class initialization runs only once, so concurrent first callers still get
     * one object.
     */
    public static TTConfigImpl getInstance() {
        return TTConfigImplHolder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private TTConfigImpl() {
    }

    @Override
    public String getAppName() {
        return "stone_tv_assistant_ym";
    }

    @Override
    public String getStringAppName() {
        return "stone_tv_assistant_ym";
    }

    @Override
    public int getAid() {
        return 0;
    }

    @Override
    public String getChannel() {
        return "DemoVendor";
    }

    @Override
    public int getVersionCode() {
        return 101000;
    }

    @Override
    public int getUpdateVersionCode() {
        return 101000;
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    @Override
    public String getManifestVersion() {
        return "1.0.1";
    }

    @Override
    public int getManifestVersionCode() {
        return 101000;
    }

    @Override
    public String getFeedbackAppKey() {
        return "";
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0L;
    }

    @Override
    public String getAbGroup() {
        return null;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public Context getContext() {
        // Delegates to getApp, so the context and the application are the same object.
        return getApp();
    }

    @Override
    public String getTweakedChannel() {
        return "DemoVendor";
    }

    @Override
    public String getDeviceId() {
        // Not cached: each call reads the current server device id from TeaAgent.
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public boolean useBoe() {
        return false;
    }

    @Override
    public Application getApp() {
        return AppLifecyclesImpl.getApp();
    }


    private static class TTConfigImplHolder {
        private static final TTConfigImpl INSTANCE = new TTConfigImpl();
    }

}
