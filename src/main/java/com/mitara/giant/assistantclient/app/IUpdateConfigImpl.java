/*
 * Builds the update SDK's configuration on each call. The check delay is kept in one long-lived
 * strategy object and doubled each time, within a one-day to six-day range.
 */
package com.mitara.giant.assistantclient.app;

import androidx.annotation.NonNull;

import com.mitara.giant.assistantclient.R;
import com.mitara.giant.commonsdk.utils.DeviceUtil;
import com.ss.android.update.IUpdateConfig;
import com.ss.android.update.UpdateConfig;
import com.ss.android.update.UpdateStrategyInfo;

/**
 * 这里设置应用更新相关配置
 */
public class IUpdateConfigImpl implements IUpdateConfig {


    /**
     * Kept across calls so that each call sees the delay set by the previous one.
     */
    private UpdateStrategyInfo updateStrategyInfo;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000; six days is 518,400,000.
     */
    public static final long TOME_ONE_DAY = 1000 * 60 * 60 * 24;
    public static final long TOME_SIX_DAY = TOME_ONE_DAY * 6;

    @NonNull
    @Override
    public UpdateConfig getUpdateConfig() {
        if (updateStrategyInfo == null) {
            updateStrategyInfo = new UpdateStrategyInfo();
        }
        // 更新检查间隔每次翻倍，限制在一天到六天之间
        if (updateStrategyInfo.updateDelayTime <= 0) {
            // Starting from 0, successive calls give 1, 2, 4, 6, 6 days: 4 days doubled to 8 is
            // capped by the min below, and 6 or more is held at 6.
            updateStrategyInfo.updateDelayTime = TOME_ONE_DAY;
        } else if (updateStrategyInfo.updateDelayTime >= TOME_SIX_DAY) {
            updateStrategyInfo.updateDelayTime = TOME_SIX_DAY;
        } else {
            updateStrategyInfo.updateDelayTime = Math.min(updateStrategyInfo.updateDelayTime * 2, TOME_SIX_DAY);
        }
        return new UpdateConfig.Builder()
                .setAppCommonContext(UpdateAppContextImpl.getInstance())//context 上下文
                .setIUpdateForceExit(new UpdateForceExitImpl())//退出APP方式
                .setNotifyIcon(R.drawable.commonres_update_statusbar_app_icon_white)
                .deviceId(DeviceUtil.getDeviceId())//设备id
                .setUpdateActivityClassName(
                        "com.mitara.giant.commonres.activity.UpdateNotifyActivity")
                .setFormalAuthority("com.mitara.ym.assistantclient.provider")
                .setUpdateStrategyInfo(updateStrategyInfo)
                .build();
    }
}
