/*
 * Decides whether a scanned QR code addresses a TV. It pulls an "ip" query value from either a web
 * URL or a custom-scheme URL and, when one is found, starts a Wi-Fi connection to that IP through
 * WifiConnectManager.
 */
package com.mitara.giant.assistantclient.app;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitara.giant.commonconnect.wifi.bean.WifiDeviceEntity;
import com.mitara.giant.commonconnect.wifi.connect.WifiConnectManager;
import com.mitara.giant.commonres.model.ScanQrManager;
import com.mitara.giant.commonres.bean.GiantScanResult;

public class AppScanQrImpl implements ScanQrManager.ScanQrListener {

    /**
     * Any URL containing this text anywhere is treated as a web-style code.
     */
    private static final String YM_WEB_PATH = "tv-base/api/v1/assistant/ym";

    /**
     * Returns null as the group for this listener.
     */
    @Override
    public String getGroup() {
        return null;
    }

    /**
     * Returns true only when an IP was found and a connection was started; false lets the caller
     * treat the scan as not handled here.
     */
    @Override
    public boolean handleScanResult(GiantScanResult scanResult) {
        String ip = getIpFromUrl(scanResult.text);
        if (!TextUtils.isEmpty(ip)) {
            WifiDeviceEntity wifiDeviceEntity = new WifiDeviceEntity();
            wifiDeviceEntity.setIp(ip);
            WifiConnectManager.getInstance(AppLifecyclesImpl.getApp()).connect(wifiDeviceEntity, true);
            return true;
        }
        return false;
    }

    /**
     * 二维码中的url可能是smartisan://这种类型或者是http://开头
     */
    @Nullable
    private String getIpFromUrl(String url) {
        // Empty or null text yields null, so handleScanResult returns false.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The web form is checked first, so a URL matching both forms takes its IP from this
        // branch.
        String webIp = parseWebUri(url);
        if (!TextUtils.isEmpty(webIp)) {
            return webIp;
        }

        String connectUrlIp = parseConnectUrl(url);
        if (!TextUtils.isEmpty(connectUrlIp)) {
            return connectUrlIp;
        }

        return null;
    }

    @Nullable
    private String parseConnectUrl(@NonNull String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.equals(uri.getScheme(), "smartisan") && TextUtils.equals(uri.getAuthority(), "websocket")) {
            return uri.getQueryParameter("ip");
        }
        return null;
    }

    @Nullable
    private String parseWebUri(@NonNull String url) {
        if (url.contains(YM_WEB_PATH)) {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("ip");
        }
        return null;
    }

}
