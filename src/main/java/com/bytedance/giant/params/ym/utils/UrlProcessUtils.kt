package com.bytedance.giant.params.ym.utils

import android.net.Uri
import android.text.TextUtils

object UrlProcessUtils {

    private  const val YM_WEB_PATH = "tv-base/api/v1/assistant/ym"

    @JvmStatic
    fun getIpFromUrl(url: String): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val ipFromWeb = parseWebUri(url)
        if (!TextUtils.isEmpty(ipFromWeb)) return ipFromWeb
        val ipFromConnectUrl = parseConnectUrl(url)
        return if (TextUtils.isEmpty(ipFromConnectUrl)) null else ipFromConnectUrl
    }


    private fun parseConnectUrl(url: String): String? {
        val uri = Uri.parse(url)
        return if (TextUtils.equals(uri.scheme, "smartisan")
            && TextUtils.equals(uri.authority, "websocket")) uri.getQueryParameter("ip") else null
    }

    private fun parseWebUri(url: String): String? {
        // This is a plain substring test, so the path matches wherever it appears, even inside
        // another URL's query string.
        if (url.contains(YM_WEB_PATH)) {
            return Uri.parse(url).getQueryParameter("ip")
        }
        return null
    }

}
