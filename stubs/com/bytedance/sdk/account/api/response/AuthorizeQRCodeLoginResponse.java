// Stand-in for the account SDK (not served): API response.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class AuthorizeQRCodeLoginResponse extends BaseApiResponse {
    public AuthorizeQRCodeLoginResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
