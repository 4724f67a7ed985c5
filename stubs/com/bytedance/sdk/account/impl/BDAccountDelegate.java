// Stand-in for the account SDK (not served): keeps one signed-in user on the device (saved in prefs),
// "sends" SMS codes into an in-process outbox, accepts the code it sent, and reports login/logout events.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountEvent;
import com.bytedance.sdk.account.api.BDAccountEventListener;
import com.bytedance.sdk.account.api.IBDAccount;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.call.LogoutApiResponse;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.api.callback.GetAccountInfoCallback;
import com.bytedance.sdk.account.api.response.GetAccountInfoResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.bytedance.sdk.account.utils.NetworkUtils;
import com.ss.android.account.BDAccountUserEntity;
import com.ss.android.account.model2.BDAccountPlatformEntity;
import com.ss.android.deviceregister.DeviceRegisterManager;
import com.ss.android.token.TTTokenManager;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDAccountDelegate {
    public static final int ERROR_NETWORK = -1005;
    public static final int ERROR_CODE_WRONG = 1202;
    public static final int ERROR_CODE_EXPIRED = 1203;
    public static final int ERROR_NOT_LOGIN = 1;
    public static final int ERROR_NOT_BOUND = 1041;
    private static final long CODE_TTL_MS = 5 * 60 * 1000L;
    private static final String PREFS = "bd_account_standin";
    private static final String KEY_USER = "user";

    private static Account sAccount;
    /** The SMS outbox: mobile -> {code, sent at}. */
    private static final Map<String, String[]> sSentCodes = new ConcurrentHashMap<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    public static synchronized IBDAccount instance(Context context) {
        Context app = context.getApplicationContext();
        if (sAccount == null) {
            sAccount = new Account(app);
        } else if (sAccount.context != app) {
            sAccount.attach(app);
        }
        return sAccount;
    }

    public static IBDAccountAPI createBDAccountApi(Context context) {
        return new AccountApi((Account) instance(context));
    }

    public static IBDAccountPlatformAPI createPlatformAPI(Context context) {
        return new PlatformApi((Account) instance(context));
    }

    /** The user id behind a session token, or 0 (what the servers ask the passport). */
    public static long userIdOfSession(String session) {
        Account a = sAccount;
        BDAccountUserEntity u = a == null ? null : a.user;
        return u != null && session != null && session.equals(u.sessionKey) ? u.userId : 0;
    }

    /** The user signed in on the device with this id, or 0 (the passport knows the device of its session). */
    public static long userIdOfDevice(String deviceId) {
        Account a = sAccount;
        BDAccountUserEntity u = a == null ? null : a.user;
        return u != null && deviceId != null && deviceId.equals(DeviceRegisterManager.getDeviceId()) ? u.userId : 0;
    }

    /** The last code sent to this mobile (what the phone would receive by SMS), or null. */
    public static String getSentCode(String mobile) {
        String[] sent = sSentCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    static class Account implements IBDAccount {
        Context context;
        final List<BDAccountEventListener> listeners = new CopyOnWriteArrayList<>();
        volatile BDAccountUserEntity user;

        Account(Context context) {
            attach(context);
        }

        /** A new application (process) reads the saved login of its own storage. */
        void attach(Context context) {
            this.context = context;
            user = null;
            TTTokenManager.setToken(null);
            String saved = prefs().getString(KEY_USER, null);
            if (saved != null) {
                try {
                    user = new BDAccountUserEntity.UserInfoFactory().parseUserInfo(new JSONObject(saved));
                    TTTokenManager.setToken(user.sessionKey);
                } catch (Exception e) {
                    prefs().edit().remove(KEY_USER).apply();
                }
            }
        }

        SharedPreferences prefs() {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        void login(BDAccountUserEntity entity) {
            user = entity;
            save();
            TTTokenManager.setToken(entity.sessionKey);
            fire(BDAccountEvent.TYPE_LOGIN);
        }

        void logout() {
            user = null;
            prefs().edit().remove(KEY_USER).apply();
            TTTokenManager.setToken(null);
            fire(BDAccountEvent.TYPE_LOGOUT);
        }

        void save() {
            try {
                prefs().edit().putString(KEY_USER, user.toJson().toString()).apply();
            } catch (Exception ignored) {
            }
        }

        void fire(int type) {
            BDAccountEvent event = new BDAccountEvent(type);
            for (BDAccountEventListener l : listeners) {
                l.onReceiveAccountEvent(event);
            }
        }

        @Override
        public void addListener(BDAccountEventListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public void removeListener(BDAccountEventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public boolean isLogin() {
            return user != null;
        }

        @Override
        public long getUserId() {
            return user == null ? 0 : user.userId;
        }

        @Override
        public String getUserName() {
            return user == null ? "" : user.userName;
        }

        @Override
        public String getUserMobile() {
            return user == null ? "" : user.mobile;
        }

        @Override
        public String getAvatarUrl() {
            return user == null ? "" : user.avatarUrl;
        }

        @Override
        public BDAccountUserEntity getUserInfo() {
            return user;
        }

        @Override
        public void tryUpdateUserInfo(String scene) {
            if (user != null) {
                save();
            }
        }
    }

    static BDAccountUserEntity newUser(String mobile, String seed) {
        BDAccountUserEntity u = new BDAccountUserEntity();
        // The user id is made on the device here, where the real SDK takes it from the passport
        // server's reply. The seed's hash is folded into 100000000 to 999999999, so a seed whose
        // hash is 1234 always gives 100001234, and the same mobile always gets the same id. The
        // session key is a fresh random UUID without dashes.
        u.userId = 100000000L + Math.abs((long) seed.hashCode()) % 900000000L;
        u.mobile = mobile;
        u.userName = TextUtils.isEmpty(mobile) ? "user" + (u.userId % 10000)
                : "user" + mobile.substring(Math.max(0, mobile.length() - 4));
        u.avatarUrl = "";
        u.sessionKey = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    static class AccountApi implements IBDAccountAPI {
        final Account account;

        AccountApi(Account account) {
            this.account = account;
        }

        @Override
        public void sendCode2(String mobile, int type, SendCodeCallback callback) {
            MobileApiResponse<SendCodeQueryObj> r = new MobileApiResponse<>(false, type, new SendCodeQueryObj(mobile));
            if (!NetworkUtils.isNetworkAvailable(account.context)) {
                r.error = ERROR_NETWORK;
            } else if (TextUtils.isEmpty(mobile)) {
                r.error = ERROR_CODE_WRONG;
                r.errorMsg = "Mobile number is empty";
            } else {
                // No SMS leaves the device, unlike the real SDK, which has the passport server
                // send the code. nextInt(10000) = 42 gives the code 0042, which goes into the
                // outbox with its send time and replaces any earlier code for that mobile.
                String code = String.format(Locale.US, "%04d", sRandom.nextInt(10000));
                sSentCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
                r.success = true;
            }
            sMain.post(() -> callback.onResponse(r));
        }

        @Override
        public void quickLogin(String mobile, String code, String captcha, QuickLoginCallback callback) {
            MobileApiResponse<QuickLoginQueryObj> r = new MobileApiResponse<>(false, 0, new QuickLoginQueryObj(mobile));
            // The code is checked against the local outbox, not by a server as in the real SDK. A
            // missing or different code gives 1202, and a matching code older than five minutes
            // gives 1203. Only a match within that time is removed, so it cannot be used twice,
            // and the login then runs on the main thread.
            String[] sent = sSentCodes.get(mobile);
            if (!NetworkUtils.isNetworkAvailable(account.context)) {
                r.error = ERROR_NETWORK;
            } else if (sent == null || !sent[0].equals(code)) {
                r.error = ERROR_CODE_WRONG;
                r.errorMsg = "Wrong verification code";
            } else if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL_MS) {
                r.error = ERROR_CODE_EXPIRED;
                r.errorMsg = "Verification code expired";
            } else {
                sSentCodes.remove(mobile);
                r.success = true;
            }
            sMain.post(() -> {
                if (r.success) {
                    account.login(newUser(mobile, mobile));
                }
                callback.onResponse(r);
            });
        }

        @Override
        public void logout(String scene, Map<String, String> extra, AbsApiCall<LogoutApiResponse> callback) {
            LogoutApiResponse r = new LogoutApiResponse(false, 0);
            if (!NetworkUtils.isNetworkAvailable(account.context)) {
                r.error = ERROR_NETWORK;
            } else {
                r.success = account.isLogin();
                if (!r.success) {
                    r.error = ERROR_NOT_LOGIN;
                    r.errorMsg = "Not logged in";
                }
            }
            sMain.post(() -> {
                if (r.success) {
                    account.logout();
                }
                if (callback != null) callback.onResponse(r);
            });
        }

        @Override
        public void getNewAccountInfo(String scene, GetAccountInfoCallback callback) {
            GetAccountInfoResponse r = new GetAccountInfoResponse(false, 0);
            if (!NetworkUtils.isNetworkAvailable(account.context)) {
                r.error = ERROR_NETWORK;
            } else if (!account.isLogin()) {
                r.error = ERROR_NOT_LOGIN;
                r.errorMsg = "Not logged in";
            } else {
                r.success = true;
            }
            sMain.post(() -> callback.onResponse(r));
        }
    }

    static class PlatformApi implements IBDAccountPlatformAPI {
        final Account account;

        PlatformApi(Account account) {
            this.account = account;
        }

        @Override
        public void ssoWithAccessTokenLogin(String platformId, String platformName, String accessToken, long expiresIn,
                                            Map<String, String> extra, AbsApiCall<UserApiResponse> callback) {
            UserApiResponse r = new UserApiResponse(false, 0);
            if (!NetworkUtils.isNetworkAvailable(account.context)) {
                r.error = ERROR_NETWORK;
            } else if (TextUtils.isEmpty(accessToken)) {
                r.error = ERROR_CODE_WRONG;
                r.errorMsg = "Empty access token";
            } else {
                r.success = true;
            }
            sMain.post(() -> {
                if (r.success) {
                    BDAccountUserEntity u = account.user != null ? account.user : newUser("", accessToken);
                    u.getBindMap().put(platformName, new BDAccountPlatformEntity(platformName, platformName, accessToken));
                    account.login(u);
                }
                callback.onResponse(r);
            });
        }

        @Override
        public void unbindPlaform(String platformName, AbsApiCall<BaseApiResponse> callback) {
            BaseApiResponse r = new BaseApiResponse(false, 0);
            if (!NetworkUtils.isNetworkAvailable(account.context)) {
                r.error = ERROR_NETWORK;
            } else if (account.user == null || account.user.getBindMap().remove(platformName) == null) {
                r.error = ERROR_NOT_BOUND;
                r.mDetailErrorMsg = "Platform not bound";
            } else {
                account.save();
                r.success = true;
            }
            sMain.post(() -> callback.onResponse(r));
        }
    }
}
