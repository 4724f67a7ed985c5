// Stand-in for the account SDK (not served): runs a passport request through the host app's INetWork off the main thread
// and hands the parsed result to the callback on the main thread.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.account.api.call.AbsApiCall;
import com.bytedance.sdk.account.api.call.BaseApiResponse;
import com.bytedance.sdk.account.execute.ApiRequest;
import com.bytedance.sdk.account.execute.ApiResponse;
import com.bytedance.sdk.account.utils.NetworkUtils;
import com.ss.android.TTHeader;
import com.ss.android.TTResponse;
import com.ss.android.account.TTAccountInit;
import com.ss.android.token.TTTokenManager;

import org.json.JSONObject;

import java.util.ArrayList;

public abstract class BaseAccountApi {
    public static final int ERROR_NETWORK = -1005;
    public static final int ERROR_SERVER = -1;
    protected final Context mContext;
    protected final ApiRequest mRequest;
    public AbsApiCall mApiCall;

    public BaseAccountApi(Context context, ApiRequest request, AbsApiCall call) {
        mContext = context;
        mRequest = request;
        mApiCall = call;
    }

    protected abstract void parseData(JSONObject rawJson, JSONObject data) throws Exception;

    protected abstract void onStatusError(JSONObject rawJson, JSONObject data);

    protected abstract BaseApiResponse transformResponse(boolean success, ApiResponse response);

    public abstract void onSendEvent(BaseApiResponse response);

    public void start() {
        new Thread(() -> {
            ApiResponse result = execute();
            BaseApiResponse response = transformResponse(result.mSuccess, result);
            onSendEvent(response);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mApiCall != null) {
                    mApiCall.onResponse(response);
                }
            });
        }, "account-api").start();
    }

    private ApiResponse execute() {
        ApiResponse result = new ApiResponse();
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            result.mError = ERROR_NETWORK;
            return result;
        }
        try {
            // The SDK sends its session with each passport request, so the passport knows the user.
            String session = TTTokenManager.getToken();
            ArrayList<TTHeader> headers = new ArrayList<>();
            if (!session.isEmpty()) {
                headers.add(new TTHeader(TTTokenManager.TOKEN_HEADER, session));
            }
            TTResponse resp = TTAccountInit.getConfig().getNetwork().executeGet(15000, mRequest.fullUrl(), headers);
            if (resp == null || resp.getStatus() != 200) {
                result.mError = ERROR_SERVER;
                return result;
            }
            JSONObject raw = new JSONObject(resp.getBody());
            JSONObject data = raw.optJSONObject("data");
            if ("success".equals(raw.optString("message"))) {
                parseData(raw, data);
                result.mSuccess = true;
            } else {
                onStatusError(raw, data);
                result.mError = data != null ? data.optInt("error_code", ERROR_SERVER) : ERROR_SERVER;
                result.mErrorMsg = data != null ? data.optString("description") : null;
            }
        } catch (Exception e) {
            int code = TTAccountInit.getConfig().getNetwork().checkResponseException(mContext, e);
            result.mError = code != 0 ? code : ERROR_NETWORK;
        }
        return result;
    }
}
