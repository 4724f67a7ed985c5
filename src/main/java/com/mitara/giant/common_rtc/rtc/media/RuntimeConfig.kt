package com.mitara.giant.common_rtc.rtc.media

/** Whether this side's microphone and camera are muted in the current call. */
class RuntimeConfig {
    var muteAudio = false
    var muteVideo = false
}
