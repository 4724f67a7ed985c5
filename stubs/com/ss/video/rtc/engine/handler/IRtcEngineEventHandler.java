// Stand-in for the RTC SDK's engine callback base class (not served): every callback does nothing until overridden.
package com.ss.video.rtc.engine.handler;

import com.ss.video.rtc.engine.ByteStream;

import org.json.JSONObject;

/**
 * Every callback body is empty, and the nested stats and volume types carry only the one or two
 * fields declared here.
 */
public abstract class IRtcEngineEventHandler {
    public enum RtcLogLevel {RTC_LOG_LEVEL_TRACE, RTC_LOG_LEVEL_DEBUG, RTC_LOG_LEVEL_INFO, RTC_LOG_LEVEL_WARNING, RTC_LOG_LEVEL_ERROR}

    public static class RemoteAudioStats {
        public String uid;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, String uid, int elapsed) {}
    public void onUserJoined(String uid, int elapsed) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onNetworkTypeChanged(int type) {}
    public void onStreamAdd(ByteStream stream) {}
    public void onStreamRemove(String uid, String streamInfo) {}
    public void onConnectionInterrupted() {}
    public void onConnectionLost() {}
    public void onFirstRemoteScreenFrame(String uid, int width, int height, int elapsed) {}
    public void onUserMuteAudio(String uid, boolean muted) {}
    public void onUserMuteVideo(String uid, boolean muted) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onUserOffline(String uid, int reason) {}
    public void onUserEnableLocalAudio(String uid, boolean enabled) {}
    public void onUserEnableLocalVideo(String uid, boolean enabled) {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
    public void onLoggerMessage(RtcLogLevel level, String msg, Throwable throwable) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {}
    public void onUserMessageSendResult(long msgid, int error) {}
    public void onUserMessageReceived(String uid, String message) {}
    public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {}
    public void onError(int err) {}
    public void onLogReport(String logType, JSONObject logContent) {}
    public void onRemoteAudioStateChanged(String uid, int state, int reason, int elapsed) {}
    public void onRemoteVideoStateChanged(String uid, int state) {}
}
