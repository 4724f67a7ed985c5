/*
 * Builds the update SDK configuration and keeps a backoff delay between calls. The delay lives in
 * one UpdateStrategyInfo per instance, so each call to getUpdateConfig moves it one step before
 * the config is built around it.
 */
package com.mitara.giant.assistantclient.home.app;

import androidx.annotation.NonNull;

import com.bytedance.giantoslib.common.utils.thread.HExecutors;
import com.mitara.giant.commonres.R;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.ss.android.update.IUpdateConfig;
import com.ss.android.update.UpdateConfig;
import com.ss.android.update.UpdateStrategyInfo;

public class IUpdateConfigImpl implements IUpdateConfig {

    /**
     * 1000 * 3600 * 24 = 86,400,000 ms (one day); six days is 518,400,000 ms, and both fit in int
     * before widening to long.
     */
    public static final long TOME_ONE_DAY = 1000 * 3600 * 24;

    public static final long TOME_SIX_DAY = 1000 * 3600 * 24 * 6;

    /**
     * Created on first use and then reused, so the delay keeps growing across calls on the same
     * instance.
     */
    private UpdateStrategyInfo updateStrategyInfo;

    @Override
    @NonNull
    public UpdateConfig getUpdateConfig() {
        int appIcon;

        appIcon = R.drawable.commonres_update_statusbar_app_icon_white;
        if(updateStrategyInfo == null) {
            updateStrategyInfo = new UpdateStrategyInfo();
        }
        //更新延迟时间从一天开始每次翻倍，达到六天及以上时固定为六天
        if(updateStrategyInfo.updateDelayTime <= 0) {
            updateStrategyInfo.updateDelayTime = TOME_ONE_DAY;
        }
        else if (updateStrategyInfo.updateDelayTime >= TOME_SIX_DAY) {
            updateStrategyInfo.updateDelayTime = TOME_SIX_DAY;
        }
        else {
            updateStrategyInfo.updateDelayTime = Math.min(updateStrategyInfo.updateDelayTime * 2, TOME_SIX_DAY);
        }

        // The config wires in the shared UpdateAppContextImpl, the common executor, the
        // forced-exit handler and the current strategy info.
        return new UpdateConfig.Builder()
                .setAppCommonContext(UpdateAppContextImpl.getInstance())
                .executorService(HExecutors.INSTANCE.common())
                .setIUpdateForceExit(new UpdateForceExitImpl())
                .setNotifyIcon(appIcon)
                .deviceId(DeviceUtil.getDeviceId())
                .setUpdateActivityClassName("com.mitara.giant.commonres.activity.UpdateNotifyActivity")
                .setFormalAuthority("com.mitara.giant.assistantclient.home.provider")
                .setUpdateStrategyInfo(updateStrategyInfo)
                .build();
    }
}
