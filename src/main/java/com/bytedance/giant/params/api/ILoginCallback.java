package com.bytedance.giant.params.api;

import android.os.Bundle;

/**
 * Outcome of a product's login page: the OAuth result (access_token, avatar, nickname in the
 * bundle) or the failure code and message (-1 "cancel" when the user backs out).
 */
public interface ILoginCallback {
    void onOAuthSuccess(int status, String message, Bundle bundle);

    void onOAuthFail(int errorCode, String message);
}
