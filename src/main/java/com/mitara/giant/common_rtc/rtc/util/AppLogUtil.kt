/*
 * All three overloads end in the map version, which logs the event name and params through Timber
 * under the AppLogUtil tag.
 */
package com.mitara.giant.common_rtc.rtc.util

import timber.log.Timber

/** Video-call analytics events, written to the log. */
object AppLogUtil {
    @JvmStatic
    fun reportEvent(eventName: String) {
        // A new empty map, so the log line shows {} after the name.
        reportEvent(eventName, HashMap<String, Any?>())
    }

    @JvmStatic
    fun reportEvent(eventName: String, key: String, value: Any?) {
        reportEvent(eventName, hashMapOf(key to value))
    }

    @JvmStatic
    fun reportEvent(eventName: String, params: Map<String, Any?>) {
        Timber.tag("AppLogUtil").d("%s %s", eventName, params)
    }
}
