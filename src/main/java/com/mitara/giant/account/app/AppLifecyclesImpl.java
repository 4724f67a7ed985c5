/*
 * Wires account setup into the app lifecycle and starts the login flow. onCreate stores the
 * application and this instance in static fields for other classes to read, then runs account
 * initialisation and QR-listener registration in the main process only. jumpLogin hands login to
 * the product params service. On success it turns the returned bundle into a user entity, saves it
 * as JSON and logs in with the access token; on failure it reports the outcome.
 */
package com.mitara.giant.account.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.giant.params.api.ILoginCallback;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.bytedance.giantoslib.common.utils.utils.ProcessUtils;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.google.gson.Gson;
import com.jess.arms.base.delegate.AppLifecycles;
import com.mitara.giant.account.mvp.ui.entity.UserInfoEntity;
import com.mitara.giant.account.utils.AccountReportHelper;
import com.mitara.giant.account.utils.SharedPreferenceHelper;
import com.mitara.giant.account.utils.UserInfoUtils;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class AppLifecyclesImpl implements AppLifecycles {

    private static final String TAG = "AppLifecyclesImpl";

    /**
     * Set in onCreate before the process check, so getApp and getInstance return values in every
     * process once onCreate has run, and null before then.
     */
    private static Application sApp;
    private static AppLifecyclesImpl sInstance;
    public static Application getApp() {
        return sApp;
    }

    public static AppLifecyclesImpl getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {

    }

    @Override
    public void onCreate(@NonNull Application application) {
        // App creat 的一些account 初始化操作
        sApp = application;
        sInstance = this;
        // Secondary processes stop here and skip account init and the QR listener.
        if(!ProcessUtils.isMainProcess(application)) return;
        AccountInitHelper.getInstance().init(application);
        ClaymoreServiceLoader.loadFirst(IProductParamsService.class).registerAccountQRListener();
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The user info is saved to preferences before loginWithToken runs, so the stored JSON already
     * exists when the token login starts; a missing entity or empty token ends the callback with
     * nothing saved.
     */
    public void jumpLogin(String from) {
        ClaymoreServiceLoader.loadFirst(IProductParamsService.class).jumpLogin(NCAppContext.getIns().getContext(), from, new ILoginCallback() {
            @Override
            public void onOAuthSuccess(int status, String message, Bundle bundle) {
                HLogger.tag().d("account_ onOAuthSuccess  code="+status +",msg="+message);
                UserInfoEntity info = UserInfoUtils.fillUserInfoEntity(bundle);
                if(info == null || TextUtils.isEmpty(info.getAccess_token())){
                    return;
                }
                SharedPreferenceHelper.getInstance().saveYmUserInfoJson(new Gson().toJson(info));
                Objects.requireNonNull(AccountInitHelper.getInstance()).loginWithToken(from, info.getAccess_token());
            }

            @Override
            public void onOAuthFail(int errorCode, String ex) {
                // A cancel message with code -1 is reported as the "null" result; every other
                // failure is reported as "fail".
                if(ex.equalsIgnoreCase("cancel") && errorCode == -1){
                    AccountReportHelper.reportLogInEvent(from, "null");
                } else {
                    AccountReportHelper.reportLogInEvent(from, "fail");
                }
                HLogger.tag().d("account_ onOAuthFail  code=" + errorCode + ",msg=" + ex);
            }
        });
    }
}
