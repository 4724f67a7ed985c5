/*
 * Adapts the BdTuring captcha SDK to the account SDK's IBdTruing interface. init builds a config
 * from the app context, version, language, channel and TeaAgent device and install ids.
 * showVerifyDialog refreshes those ids and the challenge code, then shows the dialog on the top
 * activity and forwards only success or failure to the caller. init must run before
 * showVerifyDialog, because mBdTuring is assigned only there.
 */
package com.mitara.giant.account.app;

import android.app.Activity;
import android.content.Context;

import com.bytedance.bdturing.BdTuring;
import com.bytedance.bdturing.BdTuringCallback;
import com.bytedance.bdturing.BdTuringConfig;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.jess.arms.integration.AppManager;
import com.jess.arms.utils.DeviceUtils;
import com.mitara.giant.account.BuildConfig;
import com.ss.android.account.dbtring.IBdTruing;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.Locale;

import org.json.JSONObject;

public class BdTruingImpl implements IBdTruing {


    private BdTuring mBdTuring;

    @Override
    public boolean init(Context context) {
        BdTuringConfig config = new BdTuringConfig.Builder()
                .appId(""+ NCAppContext.getIns().getAid())
                .appName(NCAppContext.getIns().getAppName())
                .appVersion(BuildConfig.VERSION_NAME)
                .language(Locale.getDefault().getLanguage())
                .channel(DeviceUtils.getChannel())
                .deviceId(TeaAgent.getServerDeviceId())
                .installId(TeaAgent.getInstallId())
                .build(context);
        mBdTuring = BdTuring.getInstance().init(config);
        return true;
    }

    @Override
    public void showVerifyDialog(int challengeCode, final IAccountBdTuringCallback callback) {
        String curDeviceId = AppLog.getServerDeviceId();
        String curIid = AppLog.getInstallId();

        // 每次弹出图形验证前都更新一次配置，保证动态信息（设备号、安装号）为最新
        mBdTuring.getConfig().setDeviceId(curDeviceId)
                .setInstallId(curIid)
                .setChallengeCode(challengeCode);

        // The dialog is attached to whichever activity AppManager reports on top at call time.
        Activity activity =  AppManager.getAppManager().getTopActivity();
        mBdTuring.showVerifyDialog(activity, 2, new BdTuringCallback() {
            // The type and JSON data from BdTuring are dropped; the caller only learns success or
            // failure.
            @Override
            public void onFail(int type, JSONObject data) {
                callback.onFail();
            }

            @Override
            public void onSuccess(int type, JSONObject data) {
                callback.onSuccess();
            }
        });


    }

    @Override
    public boolean forceDisable() {
        // Always false, so captcha is never force-disabled.
        return false;
    }
}
