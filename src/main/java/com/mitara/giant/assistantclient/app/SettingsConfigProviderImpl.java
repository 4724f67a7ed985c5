/*
 * Supplies the settings framework with its configuration. Every getConfig call builds a config
 * around the same request and AB-report service instances, the Application and whether it is
 * running in the main process. The lazy config carries the update version code as a string.
 */
package com.mitara.giant.assistantclient.app;

import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.SettingsLazyConfig;
import com.ss.android.common.util.ToolUtils;

public class SettingsConfigProviderImpl implements SettingsConfigProvider {

    private static final String TAG = "SettingsConfigProviderImpl";
    /**
     * Created once per provider, so every config built here shares these two service objects.
     */
    private final SettingsRequestServiceImpl settingsRequestService = new SettingsRequestServiceImpl();
    private final SettingsAbVersionServiceImpl settingsAbVersionService = new SettingsAbVersionServiceImpl();

    @Override
    public SettingsConfig getConfig() {
        // Evaluated on each call and needs AppLifecyclesImpl.getApp() to be set already.
        boolean isMainProcess = ToolUtils.isMainProcess(AppLifecyclesImpl.getApp());

        return new SettingsConfig.Builder()
                .context(AppLifecyclesImpl.getApp())
                .requestService(settingsRequestService)
                .isMainProcess(isMainProcess)
                .setAbReportService(settingsAbVersionService)
                .build();
    }

    @Override
    public SettingsLazyConfig getLazyConfig() {
        String updateVersionCode = String.valueOf(TTConfigImpl.getInstance().getUpdateVersionCode());
        return new SettingsLazyConfig.Builder()
                .updateVersionCode(updateVersionCode)
                .build();
    }
}
