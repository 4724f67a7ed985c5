/*
 * Static helpers that convert between milliseconds and "H:MM:SS" strings, and read the host app's
 * version name and label from PackageManager, with a fixed fallback text when the lookup fails.
 */
package com.zaltatro.dlna.sink.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Utils {

    /**
     * Truncates to whole seconds and pads minutes and seconds to two digits, but not hours. For
     * example, 3725000 gives 3725 s, which is 1 h, 2 min and 5 s, so the result is "1:02:05".
     */
    public static String changeToTime(long value) {
        long mSeconds = value / 1000;
        long hour = mSeconds / 3600;
        String time = hour + ":";
        mSeconds -= hour * 3600;
        long min = mSeconds / 60;
        if (min < 10) {
            time += "0" + min + ":";
        } else {
            time += min + ":";
        }
        mSeconds -= min * 60;
        if (mSeconds < 10) {
            time += "0" + mSeconds;
        } else {
            time += mSeconds;
        }
        return time;
    }

    /**
     * Reverses changeToTime. For example, "1:02:05" gives (1*3600 + 2*60 + 5) * 1000 = 3725000.
     */
    public static long changeToTimestamp(String value) {
        long result = 0;
        try {
            // A null or empty string maps to 0.
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            String[] split = value.split(":");

            int hour = Integer.valueOf(split[0]);

            String t1 = split[1];

            int min;

            // Drops a single leading zero, so "02" parses as 2 and "00" parses as 0.
            if (t1.startsWith("0")) {
                min = Integer.valueOf(t1.substring(1));
            } else {
                min = Integer.valueOf(t1);
            }

            String t2 = split[2];

            int second;

            if (t2.startsWith("0")) {
                second = Integer.valueOf(t2.substring(1));
            } else {
                second = Integer.valueOf(t2);
            }

            result = (hour * 3600 + min * 60 + second) * 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Returned unchanged when the package cannot be found.
        String verName = "未知";
        try {
            verName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String verName = "未知";
        try {
            verName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
