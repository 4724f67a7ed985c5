// Stand-in for the account SDK (not served): phone query object.
package com.bytedance.sdk.account.mobile.query;

public class SendCodeQueryObj {
    public final String mMobile;

    public SendCodeQueryObj(String mobile) {
        mMobile = mobile;
    }
}
