/*
 * Supplies this variant's answers to IProductParamsService: fixed ids, names, feature flags and
 * CMS values, help and policy pages built on one base address, and three account flows.
 * initAccount configures the shared OAuthManager instance that jumpLogin then drives.
 * registerAccountQRListener hooks AccountScanQrImpl into ScanQrManager, so scanned account codes
 * open RelateAccountActivity; jumpToBindActivity also opens that screen directly. No method keeps
 * state in this object, so any instance gives the same answers.
 */
package com.bytedance.giant.params;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.giant.params.api.ILoginCallback;
import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.giant.params.kj.AccountScanQrImpl;
import com.bytedance.giant.params.kj.RelateAccountActivity;
import com.bytedance.giant.params.ym.AccountConstants;
import com.bytedance.giant.params.ym.YmUserInfoEntity;
import com.bytedance.giant.params.ym.utils.UrlProcessUtils;
import com.bytedance.giant.params.ym.utils.UserInfoUtils;
import com.bytedance.giantoslib.common.base.NCAppContext;
import com.mimemex.viomioauthlib.OAuthManager;
import com.mimemex.viomioauthlib.OAuthManagerDelegate;
import com.mitara.giant.commonres.model.ScanQrManager;

/**
 * This app's variant: logs in through the vendor's OAuth page (ym), relates the TV-brand account
 * by scanning the TV's QR code (kj), and connects to a TV from its connect QR code.
 */
public class ProductParamsServiceImpl implements IProductParamsService {
    private static final int APP_ID = 9000;
    /**
     * Every page getter below appends a file name to this base, so getPrivacyPolicyUrl returns it
     * followed by privacy.html. Changing it moves all seven pages at once.
     */
    private static final String WEB_BASE = "https://help.example/giant/";

    @Override
    public int getAppId() {
        return APP_ID;
    }

    @Override
    public String getAppName() {
        return "TV Assistant";
    }

    @Override
    public String getAppEngName() {
        return "tv_assistant";
    }

    /**
     * Platform id, name and English name all return the same "ym", so callers comparing any of
     * them see one value.
     */
    @Override
    public String getPlatformId() {
        return "ym";
    }

    @Override
    public String getPlatformName() {
        return "ym";
    }

    @Override
    public String getPlatformEngName() {
        return "ym";
    }

    @Override
    public String getDeviceName() {
        return "TV";
    }

    @Override
    public String getTVBrand() {
        return "kj";
    }

    @Override
    public boolean isInvitesSupported() {
        return true;
    }

    @Override
    public boolean isSupportByteCast() {
        return true;
    }

    @Override
    public String getCMSPageVersion() {
        return "2";
    }

    @Override
    public String getCmsGiantAppStoreId() {
        return "giant10_store";
    }

    @Override
    public String getCmsAppId() {
        return "giant10";
    }

    @Override
    public boolean isPlayHistorySupported() {
        return true;
    }

    @Override
    public int getCMSSupportFullDownload() {
        return 1;
    }

    @Override
    public String getUserInstruction() {
        return WEB_BASE + "user_instruction.html";
    }

    @Override
    public String getUsingHelpUrl() {
        return WEB_BASE + "help.html";
    }

    @Override
    public String getPermissionUrl() {
        return WEB_BASE + "permission.html";
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return WEB_BASE + "privacy.html";
    }

    @Override
    public String getSDKListUrl() {
        return WEB_BASE + "sdk_list.html";
    }

    @Override
    public String getUserAgreementPolicyUrl() {
        return WEB_BASE + "agreement.html";
    }

    @Override
    public String getBindAgreementUrl() {
        return WEB_BASE + "bind_agreement.html";
    }

    @Override
    public String getIpFromUrl(String url) {
        // Parsing is left to UrlProcessUtils; this variant adds no rule of its own.
        return UrlProcessUtils.getIpFromUrl(url);
    }

    @Override
    public void initAccount() {
        // The DEBUG build flag is passed as the debug switch and also picks the DEV or FORMAL
        // constant from AccountConstants, so a debug build always pairs debug mode with the DEV
        // value. jumpLogin uses the same OAuthManager instance that this configures.
        OAuthManager.getInstance().setup(BuildConfig.DEBUG, AccountConstants.YM_APPID,
                BuildConfig.DEBUG ? AccountConstants.YM_APP_SEC_DEV : AccountConstants.YM_APP_SEC_FORMAL);
    }

    @Override
    public void registerAccountQRListener() {
        // Each call adds a new AccountScanQrImpl, which takes only scans whose text carries a
        // token.
        ScanQrManager.getInstance().addListener(new AccountScanQrImpl());
    }

    /** Opens the relate screen on its "scan the TV's code" prompt. */
    @Override
    public void jumpToBindActivity() {
        Context context = NCAppContext.getIns().getContext();
        Intent intent = new Intent(context, RelateAccountActivity.class);
        // NEW_TASK is what lets startActivity work from a context that is not an Activity, as the
        // context from NCAppContext may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void jumpLogin(Context context, String from, ILoginCallback callback) {
        OAuthManager.getInstance().applyOAuth(context, new OAuthManagerDelegate() {
            @Override
            public void onOAuthSuccess(int code, String message, String dataJson) {
                // A null entity means the reply JSON could not be filled. It is reported through
                // onOAuthFail with the success callback's own code and message, so a failure may
                // carry a code the SDK sent for success.
                YmUserInfoEntity entity = UserInfoUtils.fillYmUserInfoEntity(dataJson);
                if (entity == null) {
                    callback.onOAuthFail(code, message);
                    return;
                }
                Bundle bundle = new Bundle();
                // Only the token, avatar and nickname cross into the Bundle, under these keys;
                // refresh_token and mobile stay behind in the entity.
                bundle.putString("access_token", entity.getAccess_token());
                bundle.putString("avatar", entity.getAvatar());
                bundle.putString("nickname", entity.getNickname());
                callback.onOAuthSuccess(code, message, bundle);
            }

            @Override
            public void onOAuthFail(int code, String message) {
                // SDK failures pass through with their code and message unchanged.
                callback.onOAuthFail(code, message);
            }
        });
    }
}
