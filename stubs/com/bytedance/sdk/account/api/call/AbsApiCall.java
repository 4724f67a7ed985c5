// Stand-in for the account SDK (not served): API callback.
package com.bytedance.sdk.account.api.call;

public abstract class AbsApiCall<T> {
    public abstract void onResponse(T response);
}
