/*
 * Derives device identifiers for the SDK from platform IDs. getPersistentDeviceId keeps one ID for
 * the life of the process in a static field, and across launches in preferences as Base64. It
 * prefers the stored value, then an alternate platform ID, then a random UUID. getRawDeviceId
 * picks the first non-empty primary, legacy or persistent ID. The numeric variants hash that ID
 * with a "1" prefix and the package name, so one device yields different numbers per app.
 */
package com.hpplay.sdk.source.identity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.hpplay.common.log.CommonLog;
import com.hpplay.common.utils.DeviceInfoUtil;
import com.hpplay.common.utils.Md5Utils;
import com.hpplay.sdk.source.data.prefs.Preference;
import com.hpplay.sdk.source.log.SourceLog;

import java.util.UUID;

public class DeviceIdUtil {
    private static final String TAG = "AcmeUtil";
    /**
     * Empty means not yet resolved; once set, later calls return it without reading preferences.
     */
    private static String cachedDeviceId = "";

    // Uses the first non-empty identifier, falling back to a fixed placeholder.
    private static String getRawDeviceId(Context context) {
        StringBuilder content = new StringBuilder();
        content.delete(0, content.length());
        try {
            if (!TextUtils.isEmpty(DeviceInfoUtil.getPrimaryDeviceId(context))) {
                content.append(DeviceInfoUtil.getPrimaryDeviceId(context));
            } else if (!TextUtils.isEmpty(DeviceInfoUtil.getLegacyDeviceId(context))) {
                content.append(DeviceInfoUtil.getLegacyDeviceId(context));
            } else if (!TextUtils.isEmpty(getPersistentDeviceId(context))) {
                content.append(getPersistentDeviceId(context));
            }
        } catch (Exception e) {
            CommonLog.error(TAG, e);
        }
        // This also covers an exception thrown before anything was appended, since the catch
        // leaves the builder empty.
        if (TextUtils.isEmpty(content.toString())) {
            content.append("0000000000000000");
        }
        return content.toString();
    }

    public static String getPersistentDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        String pid = Preference.getInstance().getString("key_lb_ai");
        if (!TextUtils.isEmpty(pid)) {
            try {
                // Flag 0 is Base64.DEFAULT, the same flag used for the writes below, so the stored
                // value decodes back to the original.
                cachedDeviceId = new String(Base64.decode(pid, 0));
                return cachedDeviceId;
            } catch (Exception e) {
                // On a decode failure, control falls through and a new ID is resolved, which
                // overwrites the stored entry.
                SourceLog.error(TAG, e);
            }
        }
        cachedDeviceId = DeviceInfoUtil.getAlternateDeviceId(context);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            try {
                Preference.getInstance().putString("key_lb_ai", Base64.encodeToString(cachedDeviceId.getBytes(), 0));
            } catch (Exception e) {
                SourceLog.error(TAG, e);
            }
            return cachedDeviceId;
        }
        // Reached only when both the stored and the alternate IDs are empty; the UUID is persisted
        // so the next launch reuses it.
        cachedDeviceId = UUID.randomUUID().toString();
        try {
            Preference.getInstance().putString("key_lb_ai", Base64.encodeToString(cachedDeviceId.getBytes(), 0));
        } catch (Exception e) {
            SourceLog.error(TAG, e);
        }
        return cachedDeviceId;
    }

    public static String getHashedDeviceId(Context context) {
        String deviceId = null;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The legacy ID is read only at API level 28 or lower; newer levels always get the hash of
        // the fixed string.
        if (sdkVersion <= 28) {
            try {
                deviceId = DeviceInfoUtil.getLegacyDeviceId(context);
                if (!TextUtils.isEmpty(deviceId)) {
                    // The leading digit marks the source: "2" for a hash of the legacy ID, "0" for
                    // the fixed fallback below.
                    return "2" + Md5Utils.hashDeviceId(deviceId.toUpperCase()).toUpperCase();
                }
            } catch (Exception e) {
                CommonLog.error(TAG, e);
            }
        }
        deviceId = "0000000000000000";
        return "0" + Md5Utils.hashDeviceId(deviceId.toUpperCase()).toUpperCase();
    }

    public static long getLongDeviceId(Context context) {
        return Md5Utils.hashToLong(Md5Utils.hashString(("1" + getRawDeviceId(context) + context.getPackageName()).toUpperCase()).toUpperCase());
    }

    public static int getIntDeviceId(Context context) {
        // A null context returns -1 instead of being hashed.
        if (context != null) {
            return Md5Utils.hashToInt(Md5Utils.hashString(("1" + getRawDeviceId(context) + context.getPackageName()).toUpperCase()).toUpperCase());
        }
        return -1;
    }
}
