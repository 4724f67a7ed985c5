/*
 * Utility helpers for a screencast controller: they find the device's IPv4 address and turn it
 * into a display name, pick a network label from the active connection or the hotspot, format
 * media durations, convert dp to pixels, compare devices and read system properties.
 * createDeviceName relies on getIP, and getNetWorkName falls back to getAPName and isWifiApOpen.
 * None of the methods share state except the time-unit constants used by getVideoTimeStr.
 */
package com.mitara.giant.screencastcontroller.cast.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bytedance.giantoslib.common.utils.log.HLogger;
import com.hpplay.sdk.sink.api.a_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtils {

    private static final String TAG = "Utils";

    /**
     * Millisecond sizes of each unit; getVideoTimeStr divides by these, so changing them changes
     * its output.
     */
    public static int HOUR = 60 * 60 * 1000;
    public static int MINUTE = 60 * 1000;
    public static int SECOND = 1000;

    public static String createDeviceName(Context context, String prefix) {
        String ip = getIP(context);
        String[] split = ip.split("\\.");
        int length = split.length;
        String deviceName = prefix + (length > 0 ? split[length - 1] : ip);
        HLogger.tag(TAG).i("createDeviceName: " + deviceName);
        return deviceName;
    }

    /**
     * Returns the first non-loopback IPv4 address of the interface that matches the active network
     * type, else the address last recorded from any interface, else an empty string.
     */
    public static String getIP(Context context) {
        String ipAddress = "";
        try {
            boolean isEthernetActive = false, isWifiActive = false;
            //activeNetInfo不为空且已连接,判断是 以太网还是wifi
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                String typeName = activeNetInfo.getTypeName();
                if (typeName.equalsIgnoreCase("Ethernet")) {
                    isEthernetActive = true;
                } else if (typeName.equalsIgnoreCase("WIFI")) {
                    isWifiActive = true;
                }
            }
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            if (enNetI == null) {
                return "";
            }
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress().toString();
                        HLogger.tag(TAG).i("getIPAddress: " + ipAddress);
                        // Only eth0 counts for an active Ethernet connection and only wlan0 for
                        // Wi-Fi; any other interface's address is kept as a fallback.
                        if (isEthernetActive && netI.getDisplayName().equals("eth0")) {
                            return ipAddress;
                        } else if (isWifiActive && netI.getDisplayName().equals("wlan0")) {
                            return ipAddress;
                        }
                        // This leaves only the inner loop, so each interface contributes at most
                        // its first IPv4 address before the scan moves to the next interface.
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            HLogger.tag(TAG).w(ex);
        }
        return ipAddress;
    }

    /**
     * Ethernet and unrecognised connection types get the wired-network label. Wi-Fi gets the SSID.
     * With no active connection the hotspot SSID is used, and the error label is returned when
     * that is empty or anything throws.
     */
    public static String getNetWorkName(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                String typeName = activeNetInfo.getTypeName();
                if (typeName.equalsIgnoreCase("Ethernet")) {
                    return "有线网络";
                } else if (typeName.equalsIgnoreCase("WIFI")) {
                    String wifiSSID = getWifiSSID(context);
                    // SSIDs containing these markers are shown as the wired label rather than the
                    // raw string; a null from getWifiSSID makes this call throw, which the catch
                    // below turns into the error label.
                    if (wifiSSID.contains("unknown") || wifiSSID.contains("0x")) {
                        return "有线网络";
                    }
                    return wifiSSID;
                } else {
                    return "有线网络";
                }
            }
            String apName = getAPName(context);
            if (!TextUtils.isEmpty(apName)) {
                return apName;
            }
        } catch (Exception ex) {
            HLogger.tag(TAG).w(ex);
            return "网络错误";
        }
        return "网络错误";
    }

    /**
     * Reads the hotspot configuration through the hidden getWifiApConfiguration method; any
     * reflection failure, or the hotspot being off, yields an empty string.
     */
    private static String getAPName(Context context) {
        if(!isWifiApOpen(context))return "";
        try {
            WifiManager localWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration localWifiConfiguration = (WifiConfiguration) localWifiManager.getClass().getDeclaredMethod("getWifiApConfiguration").invoke(localWifiManager);
            return localWifiConfiguration.SSID;
        } catch (Exception e) {
            HLogger.tag(TAG).w(e);
            return "";
        }
    }

    /**
     * Compares the hidden getWifiApState result with the WIFI_AP_STATE_ENABLED constant, both
     * looked up reflectively; getDeclaredMethod and getDeclaredField search only the runtime class
     * itself, so a missing member or any other failure returns false.
     */
    public static boolean isWifiApOpen(Context context) {
        try {
            WifiManager localWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            Method method2 = localWifiManager.getClass().getDeclaredMethod("getWifiApState");
            int state = (Integer) method2.invoke(localWifiManager);
            Field field = localWifiManager.getClass().getDeclaredField("WIFI_AP_STATE_ENABLED");
            int value = (Integer) field.get(localWifiManager);
            if (state == value) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            HLogger.tag(TAG).w(e);
            return false;
        }
    }

    /**
     * Returns null for an empty SSID, which getNetWorkName does not check before calling contains.
     */
    private static String getWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (TextUtils.isEmpty(wifiInfo.getSSID())) {
            return null;
        } else {
            String ssid = wifiInfo.getSSID();
            if (ssid.contains("\"")) {
                // Removes every double quote in the SSID, not only the pair that wraps it.
                return ssid.replace("\"", "");
            }
            return ssid;
        }
    }

    /**
     * Takes milliseconds. For example 3,725,000 gives hour 1, minute 2, second 5 and so
     * "01:02:05", while 65,000 gives "01:05"; positive values under a second also give "00:00".
     */
    public static String getVideoTimeStr(long duration) {
        String displayTime;
        if (duration > 0) { //时长不大于0时显示 00:00
            // The cast to int keeps the unit arithmetic in int, matching the int constants.
            int dur = (int) duration;
            int hour = dur / HOUR;
            int minute = (dur % HOUR) / MINUTE;
            int second = ((dur % HOUR) % MINUTE) / SECOND;
            String strHour = String.valueOf(hour);
            // Hours of ten or more are not padded, and the hour part is dropped entirely when it
            // is zero.
            if (hour > 0 && hour < 10) {
                strHour = "0" + strHour;
            }
            String strMin = String.valueOf(minute);
            if (minute < 10) {
                strMin = "0" + strMin;
            }
            String strSec = String.valueOf(second);
            if (second < 10) {
                strSec = "0" + strSec;
            }
            if (hour > 0) {
                displayTime = strHour + ":" + strMin + ":" + strSec;
            } else {
                displayTime = strMin + ":" + strSec;
            }
        } else {
            displayTime = "00:00";
        }
        return displayTime;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to nearest, e.g. 3dp at density
        // 1.5 is 4.5 + 0.5 = 5 pixels.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 根据设备信息的 g 字段是否一致判断是否为同一个设备
     */
    public static boolean isSameDevice(a_2 oldDevice, a_2 curDevice) {
       // An empty or null value on the old device always gives false, even when the current
       // device's value is also empty.
       return !TextUtils.isEmpty(oldDevice.g) && TextUtils.equals(oldDevice.g, curDevice.g);
    }

    /**
     * 获得Ip
     */
    public static List<String> getLocalIpAddr() {
        // Collects every non-loopback IPv4 address across all interfaces in enumeration order; a
        // SocketException returns whatever was gathered before it.
        List<String> ipList = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipList.add(ip.getHostAddress().toString());
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipList;
    }

    /**
     * Runs getprop for the key and reads only the first output line; parseBoolean is true only for
     * "true" in any case, so an unset property, null line or IOException gives false.
     */
    public static boolean readProp(String key) {
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            String line;
            process = Runtime.getRuntime().exec("getprop " + key);
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            line = bufferedReader.readLine();
            HLogger.tag(TAG).i("readProp, prop:" + key + ", " + line);
            return Boolean.parseBoolean(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }
}
