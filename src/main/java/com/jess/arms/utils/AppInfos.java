/*
 * Static helpers that read app identity data. Custom entries come from manifest metadata via
 * ManifestData, the version name, version code and label come from the PackageManager, and one
 * helper builds a small JSON summary. Missing metadata yields 0 or an empty string, and several
 * lookups catch exceptions and return a default instead.
 */
package com.jess.arms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import timber.log.Timber;

import com.bytedance.common.utility.android.ManifestData;
import com.bytedance.giantoslib.common.utils.log.HLogger;

import org.json.JSONObject;

public class AppInfos {
    private static final Timber.Tree LOGGER = HLogger.tag("AppInfos");

    public static int getUpdateVersionCode(Context context) {
        Object updateVersionCode = ManifestData.get(context, "UPDATE_VERSION_CODE");
        if (updateVersionCode != null) {
            // This cast unboxes the value, so the metadata entry must hold an integer or a
            // ClassCastException is thrown.
            int updateCode = (int) updateVersionCode;
            return updateCode;
        }
        return 0;
    }

    public static String getPlatformName(Context context) {
        Object platformName = ManifestData.get(context, "ASSIST_SS_APP_PLATFORM_NAME");
        if (platformName != null) {
            // The entry must hold a string, or this cast throws ClassCastException.
            return (String) platformName;
        }
        return "";
    }

    public static String getPlatformId(Context context) {
        Object platformId = ManifestData.get(context, "ASSIST_SS_APP_PLATFORM_ID");
        if (platformId != null) {
            return (String) platformId;
        }
        return "";
    }

    public static String getManifestVersion(Context ctx) {
        PackageInfo pInfo = null;
        try {
            pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return pInfo.versionName;
    }

    public static int getManifestVersionCode(Context ctx) {
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        // If the package lookup throws, the exception is logged and version code 1 is returned.
        return 1;
    }


    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getPackageManager();
            String packageName = context.getPackageName();
            // If the PackageManager is null, appInfo stays null and the method returns an empty
            // string. Exceptions from this lookup are swallowed without logging.
            appInfo = pm != null ? pm.getApplicationInfo(packageName, 0) : null;
        } catch (Exception e) {
        }
        if (appInfo != null) {
            CharSequence cs = pm.getApplicationLabel(appInfo);
            if (cs != null) {
                return cs.toString();
            }
        }
        return "";
    }

    public static String getApkInfo(Context context) {
        try {
            JSONObject object = new JSONObject();
            object.put("app", context.getPackageName());
            // The time is the current epoch milliseconds, turned into a string by concatenating it
            // with an empty string.
            object.put("time", "" + System.currentTimeMillis());
            return object.toString();
        } catch (Exception e) {
        }

        // This is reached only when building the JSON throws, and it returns an empty string
        // rather than null.
        return "";
    }

}
