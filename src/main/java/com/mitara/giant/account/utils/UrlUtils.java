/*
 * Pulls single query values out of URL strings by splitting on a fixed marker and cutting at the
 * next "&". It also turns one "key=value" string into a one-entry map. Each string getter returns
 * an empty string rather than null when the input is empty or the marker is absent.
 */
package com.mitara.giant.account.utils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {
    private static final String SPILT_TOKEN_PARAM = "token=";
    private static final String SPILT_DID_PARAM = "&pdid=";
    private static final String SPILT_TRACE_PARAM = "&trace=";
    private static final String URL_PARAM_AND = "&";
    private static final String EMPTY = "";

    /**
     * Splits on "token=" and uses the first piece after it; for "x?token=abc&pdid=7" the pieces
     * are "x?" and "abc&pdid=7", so the result is "abc". For "a?token=" split drops the trailing
     * empty piece, so the result is "".
     */
    public static String getScanTokenFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return EMPTY;
        }
        String[] strings = url.split(SPILT_TOKEN_PARAM);
        if (strings.length > 1) {
            if (strings[1].contains(URL_PARAM_AND)) {
                return strings[1].substring(0, strings[1].indexOf(URL_PARAM_AND));
            }
            return strings[1];
        }
        return EMPTY;
    }

    /**
     * The marker includes the leading "&", so a pdid that comes right after "?" is not found and
     * "" is returned.
     */
    public static String getDidFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return EMPTY;
        }
        String[] strings = url.split(SPILT_DID_PARAM);
        if (strings.length > 1) {
            if (strings[1].contains(URL_PARAM_AND)) {
                return strings[1].substring(0, strings[1].indexOf(URL_PARAM_AND));
            }
            return strings[1];
        }
        return EMPTY;
    }

    /**
     * Same split-and-cut rule with "&trace=": for "u?a=1&trace=t9" the result is "t9".
     */
    public static String getTraceFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return EMPTY;
        }
        String[] strings = url.split(SPILT_TRACE_PARAM);
        if (strings.length > 1) {
            if (strings[1].contains(URL_PARAM_AND)) {
                return strings[1].substring(0, strings[1].indexOf(URL_PARAM_AND));
            }
            return strings[1];
        }
        return EMPTY;
    }

    /**
     * Returns null for empty input or input without "=". Otherwise the map has one entry from the
     * text before the first "=" and the text between the first and second "=": "model=X1" gives
     * {model: X1}, and "k=v=w" gives {k: v}.
     */
    public static Map<String, String> getDeviceInfoFromUrl(String deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo) || !deviceInfo.contains("=")) {
            return null;
        }

        Map<String, String> params = new LinkedHashMap<>(2);
        // The limit of -1 keeps a trailing empty piece, so "k=" still yields two elements and
        // index 1 is always present.
        String[] infoList = deviceInfo.split("=", -1);
        params.put(infoList[0], infoList[1]);
        return params;
    }
}
