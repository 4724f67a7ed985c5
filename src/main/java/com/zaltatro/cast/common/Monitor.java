/*
 * Records cast SDK events as debug log lines under the CastMonitor tag. init stores an id that
 * every later line carries. Each public send method turns its arguments into a fixed event name
 * plus a space-separated detail string and passes both to one private formatter.
 */
package com.zaltatro.cast.common;

import android.content.Context;

/**
 * Cast SDK events. Kept in the log only: no telemetry host is named by the SDK.
 */
public class Monitor {
    private static final String TAG = "CastMonitor";
    /**
     * Static and shared by all callers; until init runs it prints as "null".
     */
    private static String sdkId;

    public static void init(Context context, String id) {
        sdkId = id;
    }

    private static void event(String name, String detail) {
        // Lines look like "BDLink_Register [id] reg svc"; nothing is buffered, and the shown code
        // sends nothing anywhere else.
        Logger.d(TAG, name + " [" + sdkId + "] " + detail);
    }

    /**
     * Source and sink events differ only in which method the caller picks; both go through the
     * same formatter.
     */
    public static void sendSourceEvent(String name, String detail) {
        event(name, detail);
    }

    public static void sendSinkEvent(String name, String detail) {
        event(name, detail);
    }

    public static void sentBDLinkRegisterEvent(String register, String service) {
        event("BDLink_Register", register + " " + service);
    }

    public static void sentBDLinkRegisterSuccessEvent(String register, String service) {
        event("BDLink_Register_Success", register + " " + service);
    }

    /**
     * The failure variants put the numeric code first in the detail, before the names.
     */
    public static void sentBDLinkRegisterFailureEvent(int code, String register, String service) {
        event("BDLink_Register_Failure", code + " " + register + " " + service);
    }

    public static void sentBDLinkUnregisterEvent(String unregister, String service) {
        event("BDLink_Unregister", unregister + " " + service);
    }

    public static void sentBDLinkUnregisterSuccessEvent(String unregister, String service) {
        event("BDLink_Unregister_Success", unregister + " " + service);
    }

    public static void sentBDLinkUnregisterFailureEvent(int code, String unregister, String service) {
        event("BDLink_Unregister_Failure", code + " " + unregister + " " + service);
    }

    public static void sentBDLinkSourceSendMessageEvent(String service, String message) {
        event("BDLink_Source_Send_Message", service + " " + message);
    }

    public static void sentBDLinkSourceSendSuccessMessageEvent(String service, String message) {
        event("BDLink_Source_Send_Message_Success", service + " " + message);
    }

    public static void sentBDLinkSourceSendFailureMessageEvent(int code, String service, String message) {
        event("BDLink_Source_Send_Message_Failure", code + " " + service + " " + message);
    }

    public static void sentBDLinkSourceReceiveMessageEvent(String message) {
        event("BDLink_Source_Receive_Message", message);
    }
}
