package com.mimemex.viomioauthlib;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * Settings of the vendor login page: it runs scripts and keeps its state in DOM storage; no file
 * access and no cache.
 */
public class WebViewUtil {
    public static void setsetting(Context context, WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
