/*
 * Handles a scan only when its text yields a token. It then reads did and trace from the same
 * text, calls scanQrCode with the token, and returns true at once while the reply comes later.
 * Either callback builds the same RelateAccountActivity intent through relateIntent, adding the
 * confirm URL on success or the error text on failure. The qr_result_type extra tells the screen
 * which view to show.
 */
package com.bytedance.giant.params.kj;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.giantoslib.common.base.NCAppContext;
import com.bytedance.sdk.account.CommonCallBack;
import com.mitara.giant.account.net.AnotherAccountApiImpl;
import com.mitara.giant.account.net.response.ScanQrCodeResponse;
import com.mitara.giant.account.utils.UrlUtils;
import com.mitara.giant.commonres.bean.GiantScanResult;
import com.mitara.giant.commonres.model.ScanQrManager;

/**
 * Takes a scanned account QR code (token, pdid and trace in its query), asks the passport about
 * the token, and opens RelateAccountActivity with the outcome: the confirm view, or the
 * network / invalid / expired tip.
 */
public class AccountScanQrImpl implements ScanQrManager.ScanQrListener {
    public static final String TAG = "account_scan_qr";
    private static final int TYPE_NETWORK_ERROR = 1;
    private static final int TYPE_INVALID = 2;
    private static final int TYPE_EXPIRED = 3;
    private static final int TYPE_CONFIRM = 4;
    private static final int ERROR_EXPIRED = 3;
    private static final int ERROR_NETWORK = -1005;

    @Override
    public boolean handleScanResult(GiantScanResult result) {
        String token = UrlUtils.getScanTokenFromUrl(result.text);
        if (TextUtils.isEmpty(token)) {
            // false reports the scan as not taken by this listener.
            return false;
        }
        String did = UrlUtils.getDidFromUrl(result.text);
        String trace = UrlUtils.getTraceFromUrl(result.text);
        Context context = NCAppContext.getIns().getContext();
        new AnotherAccountApiImpl(context).scanQrCode(token, new CommonCallBack<ScanQrCodeResponse>() {
            @Override
            public void onSuccess(ScanQrCodeResponse response) {
                Intent intent = relateIntent(context, TYPE_CONFIRM, token, did, trace);
                intent.putExtra("qr_result", response.confirmUrl);
                context.startActivity(intent);
            }

            @Override
            public void onError(ScanQrCodeResponse response, int error) {
                // Maps the passport error to a screen type: error 3 gives TYPE_EXPIRED, -1005
                // gives TYPE_NETWORK_ERROR, and any other code, say 7, gives TYPE_INVALID.
                int type = error == ERROR_EXPIRED ? TYPE_EXPIRED : error == ERROR_NETWORK ? TYPE_NETWORK_ERROR : TYPE_INVALID;
                Intent intent = relateIntent(context, type, token, did, trace);
                intent.putExtra("qr_error", response.errorMsg);
                context.startActivity(intent);
            }
        });
        // true is returned before the passport replies; the outcome shows up only as the later
        // activity start.
        return true;
    }

    private static Intent relateIntent(Context context, int type, String token, String did, String trace) {
        Intent intent = new Intent(context, RelateAccountActivity.class);
        // NEW_TASK allows starting from a non-Activity context, which is what both callbacks do
        // with the NCAppContext context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("qr_result_type", type);
        intent.putExtra("qr_token", token);
        intent.putExtra("qr_did", did);
        intent.putExtra("qr_trace", trace);
        return intent;
    }

    @Nullable
    @Override
    public String getGroup() {
        return TAG;
    }
}
