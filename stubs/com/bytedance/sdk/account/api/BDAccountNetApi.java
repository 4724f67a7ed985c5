// Stand-in for the account SDK (not served): passport paths, built on the configured host.
package com.bytedance.sdk.account.api;

import com.ss.android.account.TTAccountInit;

public class BDAccountNetApi {
    public static String getBaseUrl() {
        return "https://" + TTAccountInit.getConfig().host();
    }

    public static class Account {
        public static String getAuthorizeScanQRCodePath() {
            return getBaseUrl() + "/passport/mobile/scan_qrcode/";
        }
    }
}
