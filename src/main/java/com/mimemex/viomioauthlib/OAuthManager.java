/*
 * A process-wide singleton that holds the environment flag, the app id, the secret and the login
 * delegate, and runs the library's account requests. setup must run before applyOAuth, because
 * LoginActivity reads isDev and appId to build its URL and token request. applyOAuth stores the
 * delegate and opens LoginActivity, which reports back through onGetResult. getUserInfo and
 * refreshAccessToken each take their own delegate instead. Each request runs on AsyncTask's thread
 * pool, and each callback is posted to the main looper.
 */
package com.mimemex.viomioauthlib;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Iterator;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthManager {
    private static final OAuthManager mimemexOauthManager = new OAuthManager();
    private OAuthManager() {
    }
    public static OAuthManager getInstance() {
        return mimemexOauthManager;
    }
    boolean isDev;
    /**
     * Replaced on each applyOAuth call. onGetResult reads it only when its posted task runs.
     */
    OAuthManagerDelegate mOAuthDelegate;
    String appId;
    String appSecrect;

    protected OAuthManagerDelegate getListner() {
        return mOAuthDelegate;
    }

    /**
     * Also sets logging to match the environment; a later setLog call overrides that.
     */
    public void setup(boolean isDev, String appId, String appSecrect) {
        this.isDev = isDev;
        //开发环境时 直接 打开log
        LogUtil.isdev = isDev;
        this.appId = appId;
        this.appSecrect = appSecrect;

    }
    public void setLog(boolean islog) {
        LogUtil.isdev = islog;
    }

    public void applyOAuth(Context context, OAuthManagerDelegate listener) {
        mOAuthDelegate = listener;
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows starting the activity from a context that is not an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Reads the body on the pool thread and parses it on the main thread. A non-200 status or an
     * empty body gives -2 with the body. Code 100 gives the result fields with lowercased keys and
     * headimgurl renamed to avatar. Any other code gives its desc. A JSON error or a request
     * exception gives -1.
     */
    public void getUserInfo(String accessToken, OAuthManagerDelegate OAuthDelegate) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = requestUserInfo(accessToken);
                    int errorCode = response.code();
                    String json = response.body().string();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        if (errorCode != 200 || TextUtils.isEmpty(json)) {
                            OAuthDelegate.onOAuthFail(-2, json);

                            return;
                        }
                        try {
                            JSONObject res = new JSONObject(json);
                            JSONObject obj = res.getJSONObject("mobBaseRes");
                            // optInt returns 0 when code is absent or not numeric, so that case
                            // goes to the failure branch.
                            int errcode = obj.optInt("code");
                            String desc = obj.getString("desc");
                            if (errcode == 100) {
                                JSONObject jsonObject = new JSONObject();
                                JSONObject resultData = obj.getJSONObject("result");
                                Iterator<String> iterator = resultData.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    Object data = resultData.get(key);
                                    if (key.equalsIgnoreCase("headimgurl")) {
                                       key = "avatar";
                                    }
                                    jsonObject.put(key.toLowerCase(), data);
                                }
                                OAuthDelegate.onOAuthSuccess(errcode, desc, jsonObject.toString());
                            } else {
                                OAuthDelegate.onOAuthFail(errcode, desc);
                            }
                        } catch (JSONException e) {
                            OAuthDelegate.onOAuthFail(-1, e.getMessage());
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> OAuthDelegate.onOAuthFail(-1, e.getMessage()));
                    e.printStackTrace();
                }

            }
        });

    }
     /**
      * A blocking GET with the token in the query string. Callers must run it off the main thread
      * and read the body themselves.
      */
     Response requestUserInfo(String accessToken) throws Exception{
        StringBuilder stb = new StringBuilder(HttpConnectUtil.getUrl(isDev));
        stb.append("user-web/services/userInfo/queryAuthMobileByAccessToken.json");
        stb.append("?accessToken=").append(accessToken);
        String url = stb.toString();
        return HttpConnectUtil.getSync(url);
    }

    /**
     * An HTTP 200 with a non-empty body reports success with code 100, the message "success" and
     * the raw body as data, without parsing that body. A non-200 status or an empty body reports
     * the status and body, and a throwable reports -2.
     */
    public void refreshAccessToken(String refreshToken, OAuthManagerDelegate OAuthDelegate){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder stb = new StringBuilder(HttpConnectUtil.getUrl(isDev));
                    stb.append("auth-web/services/oauth/refreshToken.json");
                    String url = stb.toString();
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("refreshToken", refreshToken);
                    jsonParam.put("clientId", OAuthManager.getInstance().appId);
                    jsonParam.put("clientSecret", OAuthManager.getInstance().appSecrect);
                    Response response = HttpConnectUtil.postJSync(url, jsonParam.toString());
                    int errorCode = response.code();
                    String result = response.body().string();

                    if (errorCode != 200 || TextUtils.isEmpty(result)) {
                        OAuthManager.this.onRefreshResult(errorCode, result, "", OAuthDelegate);
                    }else {
                        OAuthManager.this.onRefreshResult(100, "success", result, OAuthDelegate);

                    }
                } catch (Throwable e) {
                    OAuthManager.this.onRefreshResult(-2, e.getMessage(), "", OAuthDelegate);
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * A null delegate is ignored. Code 100 goes to onOAuthSuccess; any other code goes to
     * onOAuthFail with the message only, so data is dropped.
     */
    protected void onRefreshResult(int code, String msg, String data, OAuthManagerDelegate OAuthDelegate){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (OAuthDelegate == null) {
                    return;
                }
                if (code == 100) {
                    OAuthDelegate.onOAuthSuccess(code, msg, data);
                } else {
                    OAuthDelegate.onOAuthFail(code, msg);
                }
            }
        });

    }
    /**
     * Works like onRefreshResult but uses the stored login delegate.
     */
    protected void onGetResult(int code, String msg, String data) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mOAuthDelegate == null) {
                    return;
                }
                if (code == 100) {
                    mOAuthDelegate.onOAuthSuccess(code, msg, data);
                } else {
                    mOAuthDelegate.onOAuthFail(code, msg);
                }
            }
        });
    }
}
