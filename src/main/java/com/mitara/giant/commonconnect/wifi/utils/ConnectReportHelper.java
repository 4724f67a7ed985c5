package com.mitara.giant.commonconnect.wifi.utils;

import com.bytedance.giantoslib.common.utils.log.HLogger;

/**
 * Wi-Fi connect analytics: the event goes to the log.
 */
public class ConnectReportHelper {

    public static void reportWiFiConnectEvent(String enterWay, String connectWay, String result) {
        HLogger.tag("ConnectReport").d("wifi_connect enter_way=%s connect_way=%s result=%s", enterWay, connectWay, result);
    }
}
