/*
 * Supplies app identity, version and channel values to the update library through
 * AppCommonContext, as one shared instance. The values mirror TTConfigImpl, with a few
 * differences. The display name is read from a string resource, and the tweaked channel, SDK app
 * id and feedback key are null. The device id comes from DeviceUtil instead of TeaAgent.
 */
package com.mitara.giant.assistantclient.app;

import android.content.Context;

import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.utils.DeviceUtil;

/**
 * 升级通用上下文信息
 *
 */

public class UpdateAppContextImpl  implements AppCommonContext {

    /**
     * Lazy holder singleton: the instance is built once, on the first call, when
     * UpdateAppContextImplHolder is initialized.
     */
    public static UpdateAppContextImpl getInstance() {
        return UpdateAppContextImpl.UpdateAppContextImplHolder.INSTANCE;
    }

    private UpdateAppContextImpl() {
    }

    @Override
    public String getAppName() {
        return "stone_tv_assistant_ym";
    }

    @Override
    public String getStringAppName() {
        // Resolved through getContext on each call, so the Android resource system picks the
        // string for the current configuration and locale.
        return getContext().getString(R.string.commonres_app_name);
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
    public String getSdkAppId() {
        return null;
    }

    @Override
    public String getFeedbackAppKey() {
        return null;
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
    public Context getContext() {
        return AppLifecyclesImpl.getApp();
    }

    @Override
    public String getTweakedChannel() {
        return null;
    }

    @Override
    public String getDeviceId() {
        // Read from DeviceUtil on each call, which is a different source from the TeaAgent id that
        // TTConfigImpl reports.
        return DeviceUtil.getUdid();
    }


    private static class UpdateAppContextImplHolder {
        private static final UpdateAppContextImpl INSTANCE = new UpdateAppContextImpl();
    }

}
