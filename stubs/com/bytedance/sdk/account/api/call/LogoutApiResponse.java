// Stand-in for the account SDK (not served): API response.
package com.bytedance.sdk.account.api.call;

public class LogoutApiResponse extends BaseApiResponse {
    public LogoutApiResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
