// Stand-in for the captcha SDK (not served): the captcha service is not rebuilt; a verify request with no captcha
// server behind it fails (type 2 = no verifier), which the account code treats as "verification failed".
package com.bytedance.bdturing;

import android.app.Activity;

import org.json.JSONObject;

public class BdTuring {
    public static final int FAIL_NO_VERIFIER = 2;
    private static final BdTuring sInstance = new BdTuring();
    private BdTuringConfig mConfig;

    public static BdTuring getInstance() {
        return sInstance;
    }

    public BdTuring init(BdTuringConfig config) {
        mConfig = config;
        return this;
    }

    public BdTuringConfig getConfig() {
        return mConfig;
    }

    public void showVerifyDialog(Activity activity, int type, BdTuringCallback callback) {
        if (activity == null) {
            callback.onFail(type, new JSONObject());
            return;
        }
        activity.runOnUiThread(() -> callback.onFail(FAIL_NO_VERIFIER, new JSONObject()));
    }
}
