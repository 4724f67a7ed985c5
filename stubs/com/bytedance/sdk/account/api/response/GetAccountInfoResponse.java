// Stand-in for the account SDK (not served): API response.
package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class GetAccountInfoResponse extends BaseApiResponse {
    public GetAccountInfoResponse(boolean success, int apiType) {
        super(success, apiType);
    }
}
