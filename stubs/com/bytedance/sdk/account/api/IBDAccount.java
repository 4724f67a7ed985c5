// Stand-in for the account SDK (not served): the signed-in account.
package com.bytedance.sdk.account.api;

import com.ss.android.account.BDAccountUserEntity;

public interface IBDAccount {
    void addListener(BDAccountEventListener listener);

    void removeListener(BDAccountEventListener listener);

    boolean isLogin();

    long getUserId();

    String getUserName();

    String getUserMobile();

    String getAvatarUrl();

    BDAccountUserEntity getUserInfo();

    void tryUpdateUserInfo(String scene);
}
