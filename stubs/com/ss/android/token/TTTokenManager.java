// Stand-in for the account SDK (not served): keeps the session token and the hosts it goes to.
package com.ss.android.token;

import android.app.Application;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TTTokenManager {
    public static final String TOKEN_HEADER = "X-Tt-Token";
    private static final List<String> sHosts = new CopyOnWriteArrayList<>();
    private static volatile String sToken = "";
    private static TTTokenConfig sConfig;

    public static void addConfigHost(List<String> hosts) {
        for (String h : hosts) {
            if (!TextUtils.isEmpty(h) && !sHosts.contains(h)) {
                sHosts.add(h);
            }
        }
    }

    public static void initialize(Application app, TTTokenConfig config) {
        sConfig = config;
        addConfigHost(config.hostList);
    }

    /** The token goes to a configured host or any of its subdomains. */
    public static boolean isTokenHost(String host) {
        if (host == null) {
            return false;
        }
        for (String h : sHosts) {
            if (host.equals(h) || host.endsWith("." + h)) {
                return true;
            }
        }
        return false;
    }

    public static String getToken() {
        return sToken;
    }

    public static void setToken(String token) {
        sToken = token == null ? "" : token;
    }
}
