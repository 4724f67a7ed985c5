// Stand-in for the account SDK (not served): phone query object.
package com.bytedance.sdk.account.mobile.query;

public class QuickLoginQueryObj {
    public final String mMobile;

    public QuickLoginQueryObj(String mobile) {
        mMobile = mobile;
    }
}
