/*
 * Verbose logging switched on and off by a static flag that OAuthManager sets.
 */
package com.mimemex.viomioauthlib;

import android.util.Log;

public class LogUtil {
    public static boolean isdev;
    public static void v(String log) {
        if (isdev) {
            Log.v("vendor", log);
        }
    }

}
