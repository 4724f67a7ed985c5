package com.mitara.giant.common_rtc.rtc.data.call

class AddCallRecords {
    /** One call in the local call log; type 1 answered, 2 outgoing, 3 refused. */
    class CallRecord {
        var deviceCode: String? = null
        var contactDeviceCode: String? = null
        var contactPersonType: Int = 0
        var nickName: String? = null
        var avatarUrl: String? = null
        var callTime: Long = 0
        var type: Int = 0
        var duration: Long = 0
    }
}
