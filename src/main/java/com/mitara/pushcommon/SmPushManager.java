/*
 * Singleton front end that checks arguments and forwards push requests to PushClient as named
 * actions, each with an optional Bundle and a result callback. When input is invalid, nothing is
 * sent; the callback is passed to notifyError with code 2 and a message instead. Register and
 * unregister carry the appid, plus the token for unregister, in the Bundle, while turnOn, turnOff
 * and isEnable send a null Bundle. Replies reach TokenCallBack or PushEnableCallBack, which unpack
 * the Intent for the caller.
 */
package com.mitara.pushcommon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitara.pushcommon.core.PushClient;

public class SmPushManager {
    /**
     * volatile so the double-checked lazy initialisation in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile SmPushManager instance = null;

    /**
     * These action names are passed to PushClient.sendAction to name the request being made.
     */
    public static final String ACTION_SMPUSH_REGISTER = "ups.register";
    public static final String ACTION_SMPUSH_UNREGISTER = "ups.unregister";
    public static final String ACTION_SMPUSH_TURNON = "ups.turnOn";
    public static final String ACTION_SMPUSH_TURNOFF = "ups.turnOff";
    public static final String ACTION_SMPUSH_ISENABLE = "ups.isEnable";

    private SmPushManager() {

    }

    public static SmPushManager getInstance() {
        // The lock is taken only while instance is still null; the inner check stops a second
        // construction when two threads pass the outer check together.
        if (instance == null) {
            synchronized (SmPushManager.class) {
                if (instance == null) {
                    instance = new SmPushManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * @param context context
     * @return 是否支持推送
     */
    public boolean isSupportSmPush(Context context) {
        return PushClient.getInstance().isSupport(context);
    }

    /**
     * 注册
     *
     * @param context   context
     * @param appId     appid
     * @param callBack  结果回调
     */
    public void registerToken(Context context, String appId, TokenCallBack callBack) {
        // TextUtils.isEmpty treats null and "" alike, so either one fails with code 2 rather than
        // being sent.
        if (context == null || TextUtils.isEmpty(appId)) {
            PushClient.getInstance().notifyError(callBack, 2, "context or appid is null");
            return;
        }
        Bundle optional = new Bundle();
        optional.putString("appid", appId);
        PushClient.getInstance().sendAction(context, ACTION_SMPUSH_REGISTER, optional, callBack);
    }

    /**
     * @param context   context
     * @param appId     appid
     * @param token     token
     * @param tokenCallBack 结果回调
     */
    public void unRegisterToken(Context context, String appId, String token, TokenCallBack tokenCallBack) {
        // Unlike registration, this needs the token as well; a missing value of any of the three
        // fails with code 2.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(token)) {
            PushClient.getInstance().notifyError(tokenCallBack, 2, "context or appid or token is null");
            return;
        }
        Bundle optional = new Bundle();
        optional.putString("appid", appId);
        optional.putString("token", token);

        PushClient.getInstance().sendAction(context, ACTION_SMPUSH_UNREGISTER, optional, tokenCallBack);
    }

    /**
     * 关闭推送
     *
     * @param context context
     */
    public void turnOffPush(Context context, TokenCallBack callBack) {
        if (context == null) {
            PushClient.getInstance().notifyError(callBack, 2, "context is null");
            return;
        }
        // This action needs no extras, so the optional Bundle is null.
        PushClient.getInstance().sendAction(context, ACTION_SMPUSH_TURNOFF, null, callBack);
    }

    /**
     * 打开推送
     *
     * @param context context
     */
    public void turnOnPush(Context context, TokenCallBack callBack) {
        if (context == null) {
            PushClient.getInstance().notifyError(callBack, 2, "context is null");
            return;
        }
        PushClient.getInstance().sendAction(context, ACTION_SMPUSH_TURNON, null, callBack);
    }

    /**
     * 查询是否开启推送
     *
     * @param context context
     */
    public void pushEnable(Context context, PushEnableCallBack pushEnableCallBack) {
        if (context == null) {
            PushClient.getInstance().notifyError(pushEnableCallBack, 2, "context is null");
            return;
        }
        // The same callback receives both the error path above and the parsed reply from this
        // request.
        PushClient.getInstance().sendAction(context, ACTION_SMPUSH_ISENABLE, null, pushEnableCallBack);
    }

}
