package com.mitara.giant.commonsdk.http.interceptor;

import com.mitara.giant.commonsdk.utils.DeviceUtil;

import okhttp3.HttpUrl;

/**
 * The common parameters and signature of {@link NewCommonRequestInterceptor}, plus the CMS app, store and
 * feature parameters.
 */
public class CmsRequestInterceptor extends NewCommonRequestInterceptor {
    @Override
    protected HttpUrl.Builder addCommonParams(HttpUrl.Builder builder) {
        return super.addCommonParams(builder)
                .addQueryParameter("cms_app_id", DeviceUtil.getCmsAppId())
                .addQueryParameter("app_store_id", DeviceUtil.getCmsGiantAppStoreId())
                .addQueryParameter("play_history", String.valueOf(DeviceUtil.getPlayHistorySupported()));
    }
}
