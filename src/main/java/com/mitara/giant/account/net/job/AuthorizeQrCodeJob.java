/*
 * Account SDK request job that confirms a QR-code login from the phone by sending a GET to a
 * caller-supplied URL. authorizeLogin builds the request and returns a job that is not yet
 * started, leaving the caller to start it. parseData records a success response without reading
 * any reply fields. transformResponse reuses that object when it exists or creates one, then sets
 * the final success flag and copies error details on failure before the response is returned.
 * onSendEvent reports the result under a fixed monitoring event name.
 */
package com.mitara.giant.account.net.job;

import android.content.Context;

import com.bytedance.sdk.account.CommonCallBack;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.api.response.AuthorizeQRCodeLoginResponse;
import com.bytedance.sdk.account.execute.ApiRequest;
import com.bytedance.sdk.account.execute.ApiResponse;
import com.bytedance.sdk.account.impl.BaseAccountApi;
import com.bytedance.sdk.account.monitor.AccountMonitorUtil;

import org.json.JSONObject;

public class AuthorizeQrCodeJob extends BaseAccountApi {

    private AuthorizeQRCodeLoginResponse mAuthorizeQrCodeLoginResponse;

    public AuthorizeQrCodeJob(Context context, ApiRequest request, AbsApiCall callBack) {
        super(context, request, callBack);
    }

    // 手机端激活网页扫码登录
    public static AuthorizeQrCodeJob authorizeLogin(Context context, String url, String token, String keywords,CommonCallBack<AuthorizeQRCodeLoginResponse> callBack) {
        // url 已带 token 时不再单独传 token 参数
        boolean shouldNullToken = !(url == null || !url.contains("?token=") && !url.contains("&token="));

        // The request is an HTTP GET to the given URL as is, and the token parameter value is null
        // when the flag is true.
        ApiRequest request = new ApiRequest.Builder()
                .parameter("token", shouldNullToken ? null : token)
                .url(url)
                .get();
        return new AuthorizeQrCodeJob(context,request, callBack);
    }

    @Override
    protected void onStatusError(JSONObject jsonObject, JSONObject data) {

    }

    @Override
    protected void parseData(JSONObject jsonObject, JSONObject data) throws Exception {
        // Reads nothing from the reply data; it only marks that a successful reply was parsed,
        // using the fixed code 10021.
        mAuthorizeQrCodeLoginResponse = new AuthorizeQRCodeLoginResponse(true, 10021);
    }

    @Override
    protected BaseApiResponse transformResponse(boolean success, ApiResponse apiResponse) {
        AuthorizeQRCodeLoginResponse mAuthorizeQrCodeLoginResponse = this.mAuthorizeQrCodeLoginResponse;
        // Without a parsed response a new one is created with the given success flag; otherwise
        // the existing one has its flag overwritten, and on failure the error code and message are
        // copied from the ApiResponse.
        if (mAuthorizeQrCodeLoginResponse == null) {
            mAuthorizeQrCodeLoginResponse = new AuthorizeQRCodeLoginResponse(success, 10021);
        } else {
            mAuthorizeQrCodeLoginResponse.success = success;
        }
        if (!success) {
            mAuthorizeQrCodeLoginResponse.error = apiResponse.mError;
            mAuthorizeQrCodeLoginResponse.errorMsg = apiResponse.mErrorMsg;
        }
        return mAuthorizeQrCodeLoginResponse;
    }

    @Override
    public void onSendEvent(BaseApiResponse baseApiResponse) {
        AccountMonitorUtil.onEvent("passport_mobile_confirm_qrcode", null, null, baseApiResponse, mApiCall);
    }
}
