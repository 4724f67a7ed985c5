package com.mitara.giant.common_rtc.rtc.data

/** Posted on the event bus when an incoming video call starts, so other RTC users leave their rooms. */
class NewVideoCallEvent
