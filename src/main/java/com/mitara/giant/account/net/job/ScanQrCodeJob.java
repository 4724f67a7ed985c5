/*
 * Account SDK request job that sends a scanned QR-code token to the SDK's authorize-scan path and
 * reads back what the confirm step needs. scanQRCode builds the GET request and returns a job that
 * is not yet started. parseData fills a ScanQrCodeResponse with the CSRF token, the confirm URL,
 * the source icon and the optional source details. transformResponse sets the final success flag
 * on that object, or on a new one if nothing was parsed, and adds the error fields on failure.
 * onSendEvent logs a fixed monitoring event.
 */
package com.mitara.giant.account.net.job;

import android.content.Context;

import com.bytedance.sdk.account.CommonCallBack;
import com.bytedance.sdk.account.api.BDAccountNetApi;
import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.execute.ApiRequest;
import com.bytedance.sdk.account.execute.ApiResponse;
import com.bytedance.sdk.account.impl.BaseAccountApi;
import com.bytedance.sdk.account.monitor.AccountMonitorUtil;
import com.mitara.giant.account.net.response.ScanQrCodeResponse;

import org.json.JSONObject;

public class ScanQrCodeJob extends BaseAccountApi {

    private ScanQrCodeResponse mScanQrCodeResponse;

    public ScanQrCodeJob(Context context, ApiRequest request, AbsApiCall callBack) {
        super(context, request, callBack);
    }

    // 扫码登录
    public static ScanQrCodeJob scanQRCode(Context context, String token, CommonCallBack<ScanQrCodeResponse> callBack) {
        ApiRequest request = new ApiRequest.Builder()
                .parameter("token", token)
                .url(BDAccountNetApi.Account.getAuthorizeScanQRCodePath())
                .get();
        return new ScanQrCodeJob(context, request, callBack);
    }

    @Override
    protected BaseApiResponse transformResponse(boolean success, ApiResponse apiResponse) {
        ScanQrCodeResponse mScanQrCodeResponse = this.mScanQrCodeResponse;
        // On failure with no parsed data this builds a bare response with the fixed code 10020, so
        // callers still get a non-null object whose error and errorMsg come from the ApiResponse.
        if (mScanQrCodeResponse == null) {
            mScanQrCodeResponse = new ScanQrCodeResponse(success, 10020);
        } else {
            mScanQrCodeResponse.success = success;
        }
        if (!success) {
            mScanQrCodeResponse.error = apiResponse.mError;
            mScanQrCodeResponse.errorMsg = apiResponse.mErrorMsg;
        }
        return mScanQrCodeResponse;
    }

    @Override
    protected void parseData(JSONObject jsonObject, JSONObject data) throws Exception {
        mScanQrCodeResponse = new ScanQrCodeResponse(true, 10020);

        // optString returns an empty string, not null, for a missing key, so absent fields read as
        // empty.
        mScanQrCodeResponse.csrfToken = data.optString("csrf_token");
        mScanQrCodeResponse.confirmUrl = data.optString("confirmed_url");
        mScanQrCodeResponse.sourceIcon = data.optString("source_icon");
        JSONObject source = data.optJSONObject("source");
        // source is optional; without it, title, desc and query keep whatever values
        // ScanQrCodeResponse starts with.
        if (source != null) {
            mScanQrCodeResponse.title = source.optString("title");
            mScanQrCodeResponse.desc = source.optString("desc");
            mScanQrCodeResponse.query = source.optString("query");
        }
    }

    @Override
    public void onSendEvent(BaseApiResponse baseApiResponse) {
        AccountMonitorUtil.onEvent("passport_mobile_scan_qrcode", null, null, baseApiResponse, mApiCall);
    }

    @Override
    protected void onStatusError(JSONObject jsonObject, JSONObject data) {

    }
}
