/*
 * Supplies the settings SDK with its configuration. The request and AB report services are single
 * instances per provider, while a new log service is made on each getConfig call. Context and
 * process checks use the Application stored by AppLifecyclesImpl, so getConfig needs onCreate to
 * have run first.
 */
package com.mitara.giant.assistantclient.home.app;

import com.bytedance.giantoslib.common.utils.thread.HExecutors;
import com.bytedance.news.common.settings.SettingsConfig;
import com.bytedance.news.common.settings.SettingsConfigProvider;
import com.bytedance.news.common.settings.SettingsLazyConfig;
import com.ss.android.common.util.ToolUtils;

/**
 * Settings SDK 配置信息
 */
public class SettingsConfigProviderImpl implements SettingsConfigProvider {
    private static final String TAG = "SettingsConfigProviderImpl";

    private final SettingsRequestServiceImpl settingsRequestService = new SettingsRequestServiceImpl();
    private final SettingsAbVersionServiceImpl settingsAbVersionService = new SettingsAbVersionServiceImpl();


    @Override
    public SettingsConfig getConfig() {
        // Reads the Application set in AppLifecyclesImpl.onCreate; it is null before that.
        boolean isMainProcess = ToolUtils.isMainProcess(AppLifecyclesImpl.getApp());
        return new SettingsConfig.Builder()
                .settingsLogService(new SettingsLogServiceImpl())
                .useReflect(false)
                .context(AppLifecyclesImpl.getApp())
                .requestService(settingsRequestService)
                .executor(HExecutors.INSTANCE.io())
                .isMainProcess(isMainProcess)
                .setAbReportService(settingsAbVersionService)
                .build();
    }

    @Override
    public SettingsLazyConfig getLazyConfig() {
        // TTConfigImpl returns 0 here, so the lazy config gets the string "0".
        String versionCode = String.valueOf(TTConfigImpl.getInstance().getUpdateVersionCode());
        return new SettingsLazyConfig.Builder()
                .updateVersionCode(versionCode)
                .build();
    }
}
