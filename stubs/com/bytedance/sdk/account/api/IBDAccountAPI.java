// Stand-in for the account SDK (not served): phone sign-in calls.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.LogoutApiResponse;
import com.bytedance.sdk.account.api.callback.GetAccountInfoCallback;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;

import java.util.Map;

public interface IBDAccountAPI {
    void sendCode2(String mobile, int type, SendCodeCallback callback);

    void quickLogin(String mobile, String code, String captcha, QuickLoginCallback callback);

    void logout(String scene, Map<String, String> extra, AbsApiCall<LogoutApiResponse> callback);

    void getNewAccountInfo(String scene, GetAccountInfoCallback callback);
}
