// Stand-in for the account SDK (not served): a bound partner platform.
package com.ss.android.account.model2;

public class BDAccountPlatformEntity {
    public String mName;
    public String mNickname;
    public String mAccessToken;

    public BDAccountPlatformEntity(String name, String nickname, String accessToken) {
        mName = name;
        mNickname = nickname;
        mAccessToken = accessToken;
    }
}
