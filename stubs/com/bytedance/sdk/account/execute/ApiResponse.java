// Stand-in for the account SDK (not served): outcome of a request.
package com.bytedance.sdk.account.execute;

public class ApiResponse {
    public boolean mSuccess;
    public int mError;
    public String mErrorMsg;
}
