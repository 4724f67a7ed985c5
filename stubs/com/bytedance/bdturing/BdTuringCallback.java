// Stand-in for the captcha SDK (not served): captcha outcome.
package com.bytedance.bdturing;

import org.json.JSONObject;

public interface BdTuringCallback {
    void onFail(int type, JSONObject data);

    void onSuccess(int type, JSONObject data);
}
