// Stand-in for the account SDK (not served): phone API response carrying its query object.
package com.bytedance.sdk.account.api.call;

public class MobileApiResponse<T> extends BaseApiResponse {
    public final T mobileObj;

    public MobileApiResponse(boolean success, int apiType, T mobileObj) {
        super(success, apiType);
        this.mobileObj = mobileObj;
    }
}
