/*
 * Supplies app identity and build info to the common TT SDK from one lazily created singleton. App
 * name and aid come from NCAppContext and channel from DeviceUtils. Version values come from
 * BuildConfig, the device id from TeaAgent, and the Application from AppLifecyclesImpl. All A/B
 * test values are null or 0.
 */
package com.mitara.giant.account.app;

import android.app.Application;
import android.content.Context;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.jess.arms.utils.DeviceUtils;
import com.mitara.giant.account.BuildConfig;
import com.mitara.giant.commonsdk.tt.TTConfig;
import com.ss.android.common.applog.TeaAgent;

public class TTConfigImpl implements TTConfig {

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once, with thread safety from class initialisation.
     */
    public static TTConfigImpl getInstance() {
        return TTConfigImplHolder.INSTANCE;
    }

    private static class TTConfigImplHolder {
        private static final TTConfigImpl INSTANCE = new TTConfigImpl();
    }

    private TTConfigImpl() {
    }

    @Override
    public Context getContext() {
        // Returns null until AppLifecyclesImpl.onCreate has stored the application.
        return getApp();
    }

    @Override
    public String getStringAppName() {
        return NCAppContext.getIns().getStringAppName();
    }

    @Override
    public int getAid() {
        return  NCAppContext.getIns().getAid();
    }

    @Override
    public String getAppName() {
        return NCAppContext.getIns().getAppName();
    }

    @Override
    public String getChannel() {
        return DeviceUtils.getChannel();
    }

    @Override
    public String getTweakedChannel() {
        // Returns the same value as getChannel.
        return DeviceUtils.getChannel();
    }

    @Override
    public String getManifestVersion() {
        // Both manifest and plain version methods return BuildConfig values: "1.3" and code
        // 130000.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int getManifestVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public int getUpdateVersionCode() {
        // BuildConfig sets this to 0.
        return BuildConfig.MANIFEST_UPDATE_VERSION_CODE;
    }

    @Override
    public String getAbClient() {
        // This A/B value and the next three are unset: strings are null and the flag is 0.
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0;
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
    public Application getApp() {
        return AppLifecyclesImpl.getApp();
    }

    @Override
    public boolean useBoe() {
        // BuildConfig sets USE_BOE to false, so this returns false.
        return BuildConfig.USE_BOE;
    }

    @Override
    public String getFeedbackAppKey() {
        // Returns an empty string rather than null.
        return "";
    }
}
