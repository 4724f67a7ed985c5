/*
 * Singleton TTConfig handed to TTHelper.init. It reads app identity from NCAppContext, the channel
 * from DeviceUtils, the device id from TeaAgent and the Application from AppLifecyclesImpl.
 * Version values are fixed, and the AB values are null or zero.
 */
package com.mitara.giant.assistantclient.home.app;

import android.app.Application;
import android.content.Context;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.jess.arms.utils.DeviceUtils;
import com.mitara.giant.commonsdk.tt.TTConfig;
import com.ss.android.common.applog.TeaAgent;

public class TTConfigImpl implements TTConfig {

    /**
     * The holder class is only initialized on the first call here, so the instance is made lazily,
     * and the JVM's class initialization makes that creation thread-safe.
     */
    public static TTConfigImpl getInstance() {
        return TTConfigImpl.TTConfigImplHolder.INSTANCE;
    }
    private TTConfigImpl() {}

    @Override
    public Context getContext() {
        // Same Application as getApp(), so it is null before AppLifecyclesImpl.onCreate.
        return getApp();
    }

    @Override
    public String getStringAppName() {
        return NCAppContext.getIns().getStringAppName();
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
        // 如果在manifest中配置了tweaked_channel，请在这一个方法返回配置值
        return DeviceUtils.getChannel();
    }

    @Override
    public String getDeviceId() {
        // Uses the device id assigned by the TeaAgent server, unlike UpdateAppContextImpl, which
        // uses DeviceUtil.getUdid.
        return TeaAgent.getServerDeviceId();
    }

    @Override
    public int getAid() {
        return NCAppContext.getIns().getAid();
    }

    @Override
    public Application getApp() {
        return AppLifecyclesImpl.getApp();
    }

    /**
     * None of the AB values are set: the strings are null and the flag is 0.
     */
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
    public String getFeedbackAppKey() {
        // Returns an empty string, while UpdateAppContextImpl returns null for the same key.
        return "";
    }

    @Override
    public String getManifestVersion() {

        return "1.3";
    }

    @Override
    public int getManifestVersionCode() {

        return 130000;
    }

    @Override
    public int getUpdateVersionCode() {

        // 0 is also what SettingsConfigProviderImpl passes as the update version code.
        return 0;
    }

    @Override
    public String getVersion() {

        return "1.3";
    }

    @Override
    public int getVersionCode() {

        return 130000;
    }

    @Override
    public boolean useBoe() {
        // false matches the setBoe(false) call in AppLifecyclesImpl setup.
        return false;
    }

    private static class TTConfigImplHolder {
        private static final TTConfigImpl INSTANCE = new TTConfigImpl();
    }

}
