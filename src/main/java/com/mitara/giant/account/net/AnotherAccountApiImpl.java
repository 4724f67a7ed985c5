/*
 * Thin entry point for two QR-code account requests: each method builds the matching job from the
 * stored Context and the caller's arguments and starts it at once, so results arrive only through
 * the supplied callback. The Context given to the constructor is reused by every call.
 */
package com.mitara.giant.account.net;

import android.content.Context;

import com.bytedance.sdk.account.CommonCallBack;
import com.bytedance.sdk.account.api.response.AuthorizeQRCodeLoginResponse;
import com.mitara.giant.account.net.job.AuthorizeQrCodeJob;
import com.mitara.giant.account.net.job.ScanQrCodeJob;
import com.mitara.giant.account.net.response.ScanQrCodeResponse;

public class AnotherAccountApiImpl {
    Context mContext;

    public AnotherAccountApiImpl(Context context) {
        mContext = context;
    }

    // 扫码登录
    public void scanQrCode(String token,CommonCallBack<ScanQrCodeResponse> callback) {
        ScanQrCodeJob.scanQRCode(mContext, token,callback).start();
    }

    // 手机端激活网页扫码登录
    public void authorizeQRCodeLogin(String url, String token, String keywords,CommonCallBack<AuthorizeQRCodeLoginResponse> callback) {
        AuthorizeQrCodeJob.authorizeLogin(mContext, url, token, keywords,callback).start();
    }
}
