package com.bytedance.giant.params.api;

import android.os.Bundle;

/** The outcome of the vendor's login page. */
public interface ILoginCallback {
    void onOAuthSuccess(int status, String message, Bundle bundle);

    void onOAuthFail(int errorCode, String ex);
}
