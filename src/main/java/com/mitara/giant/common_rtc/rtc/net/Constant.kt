package com.mitara.giant.common_rtc.rtc.net

object Constant {
    /** Posted on the event bus when an incoming call ends unanswered, so the missed call can be shown. */
    object CallingType
}
