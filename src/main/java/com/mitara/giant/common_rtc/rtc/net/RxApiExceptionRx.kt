package com.mitara.giant.common_rtc.rtc.net

/** A server reply with a non-zero code, carried as the chain's error. */
class RxApiExceptionRx(val code: Int, message: String?) : RuntimeException(message)
