package com.mitara.giant.wirelesscontroller.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage reports of the remote-control panel. The module has no analytics backend of its own, so
 * each report is written to the log; button clicks and device-list time are summed until they are
 * reported.
 */
public class WcReportHelper {
    private static final String TAG = "Report";

    public enum ConnectResult {
        SUCCESS,
        FAIL,
        NONE
    }

    public static class Param {
        public static class Button {
            public static final String HAND_NUM = "hand_num";
            public static final String CONTROL_PANEL_NUM = "control_panel_num";
            public static final String PLAY_HISTORY_NUM = "play_history_num";
        }
    }

    private static final Map<String, Integer> sButtonClicks = new LinkedHashMap<>();
    private static long sDeviceListDuration = 0;

    public static void onEventUse(boolean isEnter, long time, long duration) {
        LocalLogUtils.i(TAG, "use enter=" + isEnter + " time=" + time + " duration=" + duration);
    }

    public static synchronized void onEventButtonClick(String button) {
        Integer count = sButtonClicks.get(button);
        sButtonClicks.put(button, count == null ? 1 : count + 1);
    }

    /**
     * Reports the clicks summed since the last report, then starts again from zero.
     */
    public static synchronized void onEventButtons() {
        if (sButtonClicks.isEmpty()) {
            return;
        }
        LocalLogUtils.i(TAG, "buttons " + sButtonClicks);
        sButtonClicks.clear();
    }

    public static void onEventFirstConnection(ConnectResult result, long duration) {
        LocalLogUtils.i(TAG, "first connection " + result + " duration=" + duration);
    }

    public static void onEventConnection(ConnectResult result, long duration) {
        LocalLogUtils.i(TAG, "connection " + result + " duration=" + duration);
    }

    public static void onEventConnectDevices() {
        LocalLogUtils.i(TAG, "connect devices");
    }

    public static synchronized void addDeviceListDuration(long duration) {
        sDeviceListDuration += duration;
    }

    /**
     * Returns the summed device-list time and clears it, so each stay is reported once.
     */
    public static synchronized long getDeviceListDuration() {
        long duration = sDeviceListDuration;
        sDeviceListDuration = 0;
        return duration;
    }

    public static void onEventDeviceList(long duration) {
        LocalLogUtils.i(TAG, "device list duration=" + duration);
    }
}
