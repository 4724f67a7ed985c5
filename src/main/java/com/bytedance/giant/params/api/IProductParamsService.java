package com.bytedance.giant.params.api;

import android.content.Context;

/**
 * What differs between the product variants: names and ids, the partner platform, web pages,
 * CMS parameters, cast and login choices. Found through ClaymoreServiceLoader.
 */
public interface IProductParamsService {
    String getPlatformId();

    String getPlatformEngName();

    String getPlatformName();

    String getDeviceName();

    boolean isInvitesSupported();

    String getAppName();

    String getAppEngName();

    int getAppId();

    void initAccount();

    void registerAccountQRListener();

    void jumpLogin(Context context, String from, ILoginCallback callback);

    void jumpToBindActivity();

    String getPrivacyPolicyUrl();

    String getUserAgreementPolicyUrl();

    String getUsingHelpUrl();

    String getBindAgreementUrl();

    String getSDKListUrl();

    String getPermissionUrl();

    String getUserInstruction();

    String getTVBrand();

    String getIpFromUrl(String url);

    boolean isSupportByteCast();

    String getCMSPageVersion();

    String getCmsGiantAppStoreId();

    String getCmsAppId();

    boolean isPlayHistorySupported();

    int getCMSSupportFullDownload();
}
