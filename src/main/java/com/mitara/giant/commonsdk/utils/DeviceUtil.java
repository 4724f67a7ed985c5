/*
 * Static accessors for device and build values. Some come from Build and Locale, some are fixed
 * constants, and the device id and session key come from TeaAgent. The product parameters are
 * looked up through ClaymoreServiceLoader on every call. The Random instance is the only shared
 * state.
 */
package com.mitara.giant.commonsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bytedance.giant.params.api.IProductParamsService;
import com.bytedance.i18n.claymore.ClaymoreServiceLoader;
import com.ss.android.common.applog.TeaAgent;

import java.util.Locale;
import java.util.Random;

public class DeviceUtil {
    /**
     * Shared generator behind getNonce.
     */
    private static Random sRandom = new Random();
    public static final long ONE_SECOND = 1000L; // 1 seconds

    public static String getVersionCode() {
        // Fixed value; it is not read from the installed package.
        return String.valueOf(130000);
    }

    public static String getCmsGiantAppStoreId() {
        // These lookups assume loadFirst finds an IProductParamsService implementation, because
        // its result is dereferenced directly.
        IProductParamsService service = ClaymoreServiceLoader.loadFirst(IProductParamsService.class);
        return service.getCmsGiantAppStoreId();
    }

    public static String getCmsAppId() {
        IProductParamsService service = ClaymoreServiceLoader.loadFirst(IProductParamsService.class);
        return service.getCmsAppId();
    }

    public static boolean getPlayHistorySupported() {
        IProductParamsService service = ClaymoreServiceLoader.loadFirst(IProductParamsService.class);
        return service.isPlayHistorySupported();
    }

    public static String getUdid() {
        // Delegates to getDeviceId, so both methods return the same TeaAgent value.
        return getDeviceId();
    }

    public static String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }

    public static String getSessionKey() {
        return TeaAgent.getSessionKey();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Reads the ANDROID_ID secure setting; a null or empty value returns "".
        String rawAndroidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(rawAndroidId)) {
            return "";
        }
        StringBuilder androidId = new StringBuilder(rawAndroidId);
        // Left-pads with zeros to at least 16 characters, so "abc" becomes thirteen zeros followed
        // by "abc". Longer ids are unchanged.
        while (androidId.length() < 16) {
            androidId.insert(0, "0");
        }
        return androidId.toString();
    }

    public static String getLocalLanguage() {
        // Produces language-country, such as "en-US"; a locale without a country gives "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getVersionName() {
        // Fixed version string; it is not read from the installed package.
        return "1.3";
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTimestampSecond() {
        // Integer division truncates to whole epoch seconds.
        return String.valueOf(System.currentTimeMillis() / ONE_SECOND);
    }

    public static String getNonce() {
        // Decimal string of a value from 0 to 65534, taken from the shared Random.
        return String.valueOf(sRandom.nextInt(65535));
    }

    public static String getUdidType() {
        return "0";
    }

    public static String getTicket() {
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getTerminal() {
        return "mobile";
    }

    public static String getGiantProduct() {
        return "giant10";
    }

    public static String getGiantProductType() {
        return "TV";
    }

}
