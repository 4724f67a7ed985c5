// Stand-in for the account SDK (not served): API response.
package com.bytedance.sdk.account.api.call;

public class BaseApiResponse {
    public boolean success;
    public int error;
    public String errorMsg;
    public String mDetailErrorMsg;
    public final int apiType;

    public BaseApiResponse(boolean success, int apiType) {
        this.success = success;
        this.apiType = apiType;
    }
}
