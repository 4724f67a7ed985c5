// Stand-in for the account SDK (not served): what the host app configures.
package com.ss.android;

import android.content.Context;

import com.bytedance.sdk.account.INetWork;
import com.bytedance.sdk.account.utils.IMonitor;
import com.ss.android.account.dbtring.IBdTruing;
import com.ss.android.account.sec.IAccountSec;

public interface TTAccountConfig {
    Context getApplicationContext();

    String host();

    INetWork getNetwork();

    IMonitor getMonitor();

    IBdTruing getIBdTruing();

    IAccountSec getISec();

    boolean isSaveLoginInfo();

    boolean isSupportMultiLogin();

    boolean isSecureCaptchaEnabled();
}
