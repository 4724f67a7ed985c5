// Stand-in for the account SDK (not served): API response.
package com.bytedance.sdk.account.api.call;

public class UserApiResponse extends BaseApiResponse {
    public UserApiResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
