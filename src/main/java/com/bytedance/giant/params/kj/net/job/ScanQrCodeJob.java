/*
 * Sends a GET request with the scanned QR token to the scan-authorize path and turns the reply
 * into a ScanQrCodeResponse for the caller's callback. parseData reads the raw JSON into a shared
 * response object, and transformResponse then returns that object with the success flag and any
 * error details set. The parsed fields reach the caller only when parseData has run before
 * transformResponse. onSendEvent reports each result to the account monitor.
 */
package com.bytedance.giant.params.kj.net.job;

import android.content.Context;

import com.mitara.giant.account.net.response.ScanQrCodeResponse;
import com.bytedance.sdk.account.CommonCallBack;
import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.execute.ApiRequest;
import com.bytedance.sdk.account.execute.ApiResponse;
import com.bytedance.sdk.account.impl.BaseAccountApi;
import com.bytedance.sdk.account.monitor.AccountMonitorUtil;

import org.json.JSONObject;

/**
 * 扫码授权接口，获取扫码操作csrf_token
 */
public class ScanQrCodeJob extends BaseAccountApi {

    /**
     * Shared between parseData and transformResponse; it stays null until a reply has been parsed.
     */
    private ScanQrCodeResponse mScanQrCodeResponse;

    public ScanQrCodeJob(Context context, ApiRequest request, AbsApiCall call) {
        super(context, request, call);
    }

    public static ScanQrCodeJob scanQRCode(Context context, String token, CommonCallBack<ScanQrCodeResponse> callBack) {
        ApiRequest request = new ApiRequest.Builder().parameter("token", token)
                .url(BDAccountNetApi.Account.getAuthorizeScanQRCodePath())
                .get();
        return new ScanQrCodeJob(context, request, callBack);
    }

    @Override
    protected BaseApiResponse transformResponse(boolean isSuccess, ApiResponse response) {
        ScanQrCodeResponse scanQrCodeResponse;
        // Without parsed data, a fresh response is built with the same code that parseData uses,
        // so the caller still gets an object.
        if (mScanQrCodeResponse == null) {
            scanQrCodeResponse = new ScanQrCodeResponse(isSuccess, 10020);
        } else {
            scanQrCodeResponse = mScanQrCodeResponse;
            scanQrCodeResponse.success = isSuccess;
        }

        // Error code and message are copied only on failure; a successful reply keeps the parsed
        // fields unchanged.
        if (!isSuccess) {
            scanQrCodeResponse.error = response.mError;
            scanQrCodeResponse.errorMsg = response.mErrorMsg;
        }
        return scanQrCodeResponse;
    }

    @Override
    protected void parseData(JSONObject data, JSONObject rawJson) throws Exception {
        mScanQrCodeResponse = new ScanQrCodeResponse(true, 10020);
        // Fields come from the top level of rawJson, not from data; optString yields an empty
        // string for a missing key.
        mScanQrCodeResponse.csrfToken = rawJson.optString("csrf_token");
        mScanQrCodeResponse.confirmUrl = rawJson.optString("confirmed_url");
        mScanQrCodeResponse.sourceIcon = rawJson.optString("source_icon");
        JSONObject sourceJson = rawJson.optJSONObject("source");
        // When "source" is missing or is not an object, title, desc and query stay unset.
        if (sourceJson != null) {
            mScanQrCodeResponse.title = sourceJson.optString("title");
            mScanQrCodeResponse.desc = sourceJson.optString("desc");
            mScanQrCodeResponse.query = sourceJson.optString("query");
        }
    }

    @Override
    protected void onStatusError(JSONObject err, JSONObject rawResp) {

    }

    @Override
    public void onSendEvent(BaseApiResponse response) {
        AccountMonitorUtil.onEvent("passport_mobile_scan_qrcode", null, null, response, this.mApiCall);
    }
}
