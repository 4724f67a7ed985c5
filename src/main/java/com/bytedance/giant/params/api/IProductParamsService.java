package com.bytedance.giant.params.api;

import android.content.Context;

/**
 * What differs between the product variants of the app: its ids and names, its pages, and how it
 * logs in and relates accounts. Found through ClaymoreServiceLoader.
 */
public interface IProductParamsService {
    int getAppId();

    String getAppName();

    String getAppEngName();

    String getPlatformId();

    String getPlatformName();

    String getPlatformEngName();

    String getDeviceName();

    String getTVBrand();

    boolean isInvitesSupported();

    boolean isSupportByteCast();

    String getCMSPageVersion();

    String getCmsAppId();

    String getCmsGiantAppStoreId();

    boolean isPlayHistorySupported();

    String getUserInstruction();

    String getUsingHelpUrl();

    String getPermissionUrl();

    String getPrivacyPolicyUrl();

    String getSDKListUrl();

    String getUserAgreementPolicyUrl();

    String getBindAgreementUrl();

    /** The TV's IP when the scanned text is one of its connect URLs, else null. */
    String getIpFromUrl(String url);

    void initAccount();

    void registerAccountQRListener();

    void jumpToBindActivity();

    void jumpLogin(Context context, String from, ILoginCallback callback);
}
