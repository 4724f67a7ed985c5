// Stand-in for the account SDK (not served): captcha hook.
package com.ss.android.account.dbtring;

import android.content.Context;

public interface IBdTruing {
    interface IAccountBdTuringCallback {
        void onSuccess();

        void onFail();
    }

    boolean init(Context context);

    void showVerifyDialog(int challengeCode, IAccountBdTuringCallback callback);

    boolean forceDisable();
}
