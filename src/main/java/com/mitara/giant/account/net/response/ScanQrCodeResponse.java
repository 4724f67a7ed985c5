/*
 * Holds the fields read from a QR-code scan reply, on top of the base response's success flag and
 * error code.
 */
package com.mitara.giant.account.net.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

public class ScanQrCodeResponse extends BaseApiResponse {

    public String query;
    public String title;
    public String desc;
    public String confirmUrl;
    public String sourceIcon;
    public String csrfToken;

    public ScanQrCodeResponse(boolean success, int error) {
        super(success, error);
    }
}
