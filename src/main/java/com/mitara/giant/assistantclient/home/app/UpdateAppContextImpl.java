/*
 * Singleton AppCommonContext for the update SDK. AppLifecyclesImpl registers it as a service
 * during setup, and IUpdateConfigImpl passes it into each UpdateConfig it builds. It mirrors
 * TTConfigImpl with fixed versions and empty AB values, but it takes its context from
 * NCAppContext, its app name from a string resource and its device id from DeviceUtil.getUdid.
 */
package com.mitara.giant.assistantclient.home.app;

import android.content.Context;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.jess.arms.utils.DeviceUtils;
import com.mitara.giant.assistantclient.home.R;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

public class UpdateAppContextImpl implements AppCommonContext {

    /**
     * The lazy holder makes the single instance on first call, and it is thread-safe through class
     * initialization.
     */
    public static UpdateAppContextImpl getInstance() {
        return UpdateAppContextImplHolder.INSTANCE;
    }

    private UpdateAppContextImpl() {
    }

    @Override
    public Context getContext() {
        return NCAppContext.Companion.getApplication();
    }

    @Override
    public String getStringAppName() {
        // Needs getContext to return the Application; it reads the app_name string resource.
        return getContext().getString(R.string.app_name);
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
        // The UDID from DeviceUtil, not the TeaAgent server device id used by TTConfigImpl.
        return DeviceUtil.getUdid();
    }

    @Override
    public int getAid() {
        return NCAppContext.getIns().getAid();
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
    public String getFeedbackAppKey() {
        // Returns null where TTConfigImpl returns an empty string.
        return null;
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
    public String getSdkAppId() {
        // There is no SDK app id; this returns null.
        return null;
    }

    @Override
    public int getUpdateVersionCode() {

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


    private static class UpdateAppContextImplHolder {
        private static final UpdateAppContextImpl INSTANCE = new UpdateAppContextImpl();
    }
}
